package com.drarerio.photos360.retrofitModelClass;

import com.google.gson.annotations.SerializedName;

/** The answer of reportimage.php. */
public class Report_RetroModel {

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
