/*
 * Gson maps one photo object onto these fields. likebyme starts at 0 and comments at an empty
 * list, so a photo whose JSON omits them reads as not liked with no comments. If the JSON gives
 * comments as null, getComments still returns an empty list, but an explicit null likebyme reaches
 * callers as null and throws if unboxed. likes is a string, so a count must be parsed before any
 * arithmetic.
 */
package com.drarerio.photos360.retrofitModelClass;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/** One photo in the images list of getimages.php and socaiimages.php. */
public class Image {

    @SerializedName("image_id")
    private String imageId;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("image_type")
    private String imageType;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("user_image_url")
    private String userImageUrl;

    @SerializedName("likes")
    private String likes;

    @SerializedName("likebyme")
    private Integer likebyme = 0;

    /**
     * A primitive int, so a missing is_owner reads as 0.
     */
    @SerializedName("is_owner")
    private int isOwner;

    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("comments")
    private List<Comment> comments = new ArrayList<>();

    public String getImageId() {
        return imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageType() {
        return imageType;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public String getLikes() {
        return likes;
    }

    public Integer getLikebyme() {
        return likebyme;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public List<Comment> getComments() {
        return comments == null ? new ArrayList<Comment>() : comments;
    }
}
