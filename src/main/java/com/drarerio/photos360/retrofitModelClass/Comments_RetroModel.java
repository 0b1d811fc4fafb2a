/*
 * Holds the status and message strings Gson reads from the answer; Logout_RetroModel reuses both
 * fields by extending this class.
 */
package com.drarerio.photos360.retrofitModelClass;

import com.google.gson.annotations.SerializedName;

/** The answer of commentimage.php. */
public class Comments_RetroModel {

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
