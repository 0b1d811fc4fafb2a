/*
 * Holds one video row as strings plus an int like flag, set once through the constructor and read
 * through getters; no method changes a field afterwards. Values are stored as given, so nulls pass
 * straight through to the getters. Keeping both timestamps lets an age be computed from two server
 * times, for example by parsing each with StringUtils.ConvertToDate and passing them to
 * getFormattedRelativeTime.
 */
package com.drarerio.photos360.model;

/**
 * One video of the social videos list, with the server's time of the answer that brought it.
 */
public class SocialVideosModel {
    private String user_id;
    private String user_video_id;
    private String user_name;
    private String user_pic_url;
    private String video_title;
    private String video_image;
    private String video_url;
    /**
     * An int rather than a boolean; getIs_liked returns the value exactly as it was passed in.
     */
    private int is_liked;
    private String video_duration;
    private String video_source;
    private String video_type;
    private String timestamp;
    private String currentTimeStamp;

    /**
     * Thirteen positional arguments, twelve of them strings, so two swapped strings still compile;
     * keep timestamp before currentTimeStamp when calling.
     */
    public SocialVideosModel(String user_id, String user_video_id, String user_name,
                             String user_pic_url, String video_title, String video_image,
                             String video_url, int is_liked, String video_duration,
                             String video_source, String video_type, String timestamp,
                             String currentTimeStamp) {
        this.user_id = user_id;
        this.user_video_id = user_video_id;
        this.user_name = user_name;
        this.user_pic_url = user_pic_url;
        this.video_title = video_title;
        this.video_image = video_image;
        this.video_url = video_url;
        this.is_liked = is_liked;
        this.video_duration = video_duration;
        this.video_source = video_source;
        this.video_type = video_type;
        this.timestamp = timestamp;
        this.currentTimeStamp = currentTimeStamp;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_pic_url() {
        return user_pic_url;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_image() {
        return video_image;
    }

    public String getVideo_url() {
        return video_url;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public String getVideo_type() {
        return video_type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getCurrentTimeStamp() {
        return currentTimeStamp;
    }
}
