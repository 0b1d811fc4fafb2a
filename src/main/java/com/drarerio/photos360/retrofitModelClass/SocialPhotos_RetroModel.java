package com.drarerio.photos360.retrofitModelClass;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/** The answer of socaiimages.php: one page of every user's photos, newest first. */
public class SocialPhotos_RetroModel {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("current_timestamp")
    private String currentTimestamp;

    @SerializedName("images")
    private List<Image> images = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCurrentTimestamp() {
        return currentTimestamp;
    }

    public List<Image> getImages() {
        return images == null ? new ArrayList<Image>() : images;
    }
}
