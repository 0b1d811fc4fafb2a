package com.drarerio.photos360.retrofitModelClass;

import com.google.gson.annotations.SerializedName;

/** The answer of deleteimage.php. */
public class PhotoDelete_RetroModel {

    @SerializedName("status")
    private String status;

    @SerializedName("session_status")
    private String sessionStatus;

    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getSessionStatus() {
        return sessionStatus;
    }

    public String getMessage() {
        return message;
    }
}
