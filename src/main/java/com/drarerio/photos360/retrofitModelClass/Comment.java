/*
 * Gson fills one comment from a JSON object, mapping each key named in @SerializedName to its
 * field; a key missing from the JSON leaves its field null. Every value, the ids and the timestamp
 * included, stays a string, and the class offers only getters.
 */
package com.drarerio.photos360.retrofitModelClass;

import com.google.gson.annotations.SerializedName;

/** One comment of a photo. */
public class Comment {

    @SerializedName("commented_user_id")
    private String commentedUserId;

    @SerializedName("commented_user_name")
    private String commentedUserName;

    @SerializedName("commented_user_image")
    private String commentedUserImage;

    @SerializedName("comment_id")
    private String commentId;

    @SerializedName("comment_text")
    private String commentText;

    @SerializedName("comment_timestamp")
    private String commentTimestamp;

    public String getCommentedUserId() {
        return commentedUserId;
    }

    public String getCommentedUserName() {
        return commentedUserName;
    }

    public String getCommentedUserImage() {
        return commentedUserImage;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCommentText() {
        return commentText;
    }

    public String getCommentTimestamp() {
        return commentTimestamp;
    }
}
