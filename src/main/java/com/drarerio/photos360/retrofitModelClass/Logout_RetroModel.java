package com.drarerio.photos360.retrofitModelClass;

import com.google.gson.annotations.SerializedName;

/** The answer of logout.php. */
public class Logout_RetroModel {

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
