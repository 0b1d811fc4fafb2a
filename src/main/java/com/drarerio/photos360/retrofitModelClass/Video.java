/*
 * Gson builds one of these per entry of a video list, mapping each JSON key named in the
 * annotations onto a field; nothing here computes or checks a value. The getters only read, so a
 * missing key shows as null for the strings and as 0 for the like flag.
 */
package com.drarerio.photos360.retrofitModelClass;

import com.google.gson.annotations.SerializedName;

/** One video in the video list of getsocialvideos.php. */
public class Video {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_video_id")
    private String userVideoId;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("user_pic_url")
    private String userPicUrl;

    @SerializedName("video_title")
    private String videoTitle;

    @SerializedName("video_image")
    private String videoImage;

    @SerializedName("video_url")
    private String videoUrl;

    /**
     * This is an int, not a boolean, so any number the server sends is kept as is; with the key
     * absent it stays 0.
     */
    @SerializedName("is_liked")
    private int isLiked;

    /**
     * Duration and timestamp are kept as raw strings; any parsing or formatting is left to the
     * caller.
     */
    @SerializedName("video_duration")
    private String videoDuration;

    @SerializedName("video_source")
    private String videoSource;

    @SerializedName("video_type")
    private String videoType;

    @SerializedName("timestamp")
    private String timestamp;

    public String getUserId() {
        return userId;
    }

    public String getUserVideoId() {
        return userVideoId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPicUrl() {
        return userPicUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
