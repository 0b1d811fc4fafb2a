/*
 * Gson fills the status, the message, the user id and the session id from the JSON of a sign-in
 * answer. The getters return them as received, and any key the answer lacks stays null.
 */
package com.drarerio.photos360.retrofitModelClass;

import com.google.gson.annotations.SerializedName;

/** The answer of signin.php. */
public class SignIn_RetroModel {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("session_id")
    private String sessionId;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
