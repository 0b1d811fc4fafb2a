package com.drarerio.photos360.retrofitModelClass;

import com.google.gson.annotations.SerializedName;

/** The answer of upload_image.php. */
public class UploadImage_RetroModel {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
