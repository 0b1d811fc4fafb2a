/*
 * Pairs a media thumbnail string with a media name; both start empty, but the single constructor
 * overwrites them with its arguments, null included.
 */
package com.drarerio.photos360.model;

public class PhoneMediaModel {
    private String media_thumb="";
    private String media_name="";

    public PhoneMediaModel(String media_thumb, String media_name) {
        this.media_thumb = media_thumb;
        this.media_name = media_name;
    }

    public String getMedia_thumb() {
        return media_thumb;
    }

    public void setMedia_thumb(String media_thumb) {
        this.media_thumb = media_thumb;
    }

    public String getMedia_name() {
        return media_name;
    }

    public void setMedia_name(String media_name) {
        this.media_name = media_name;
    }
}
