/*
 * Holds one comment as six strings: the author's id, name and image, the comment's id, its text
 * and its timestamp. It is Serializable so that a list of these can travel in Intent extras.
 * CommentsActivity reads such a list under the key "commentList" and appends new entries whose
 * author fields come from its stored user values.
 */
package com.drarerio.photos360.model;

import java.io.Serializable;

public class CommentsModel implements Serializable {
    /**
     * The empty-string defaults never survive construction, because the only constructor assigns
     * every field, so a null argument leaves a null field.
     */
    private String commented_user_id="";
    private String commented_user_name="";
    private String commented_user_image="";
    /**
     * CommentsActivity passes an empty id for comments it adds after a successful post, so an
     * empty id does not mean the entry is invalid.
     */
    private String comment_id="";
    private String comment_text="";
    /**
     * For locally added comments this holds the device time formatted as "yyyy-MM-dd HH:mm:ss",
     * e.g. "2015-03-07 04:05:09".
     */
    private String comment_timestamp="";

    public CommentsModel(String commented_user_id, String commented_user_name,
                         String commented_user_image, String comment_id,
                         String comment_text, String comment_timestamp) {
        this.commented_user_id = commented_user_id;
        this.commented_user_name = commented_user_name;
        this.commented_user_image = commented_user_image;
        this.comment_id = comment_id;
        this.comment_text = comment_text;
        this.comment_timestamp = comment_timestamp;
    }

    public String getCommented_user_id() {
        return commented_user_id;
    }

    public void setCommented_user_id(String commented_user_id) {
        this.commented_user_id = commented_user_id;
    }

    public String getCommented_user_name() {
        return commented_user_name;
    }

    public void setCommented_user_name(String commented_user_name) {
        this.commented_user_name = commented_user_name;
    }

    public String getCommented_user_image() {
        return commented_user_image;
    }

    public void setCommented_user_image(String commented_user_image) {
        this.commented_user_image = commented_user_image;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_text() {
        return comment_text;
    }

    public void setComment_text(String comment_text) {
        this.comment_text = comment_text;
    }

    public String getComment_timestamp() {
        return comment_timestamp;
    }

    public void setComment_timestamp(String comment_timestamp) {
        this.comment_timestamp = comment_timestamp;
    }
}
