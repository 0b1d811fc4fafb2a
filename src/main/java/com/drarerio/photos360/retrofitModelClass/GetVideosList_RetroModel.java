/*
 * Gson fills the status, session status, message, the server's time_stamp and the video list from
 * the answer. The list starts empty, and getVideo returns a fresh empty list if the JSON sets
 * "video" to null, so callers can loop over it without a null check.
 */
package com.drarerio.photos360.retrofitModelClass;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/** The answer of getsocialvideos.php: one page of videos, newest first. */
public class GetVideosList_RetroModel {

    @SerializedName("status")
    private String status;

    @SerializedName("session_status")
    private String sessionStatus;

    @SerializedName("message")
    private String message;

    @SerializedName("time_stamp")
    private String timeStamp;

    @SerializedName("video")
    private List<Video> video = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getSessionStatus() {
        return sessionStatus;
    }

    public String getMessage() {
        return message;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public List<Video> getVideo() {
        return video == null ? new ArrayList<Video>() : video;
    }
}
