/*
 * Carries one photo entry: its id and URL, the poster's name and image, like and comment totals
 * kept as strings, a list of CommentsModel entries, two time strings, an image type and two int
 * flags. Each of the seven constructors adds fields to the set of a shorter one, so a caller picks
 * the widest constructor its data fills. Whatever a constructor skips stays null for objects and 0
 * for the ints. Unlike CommentsModel this class is not Serializable, although its commentsList on
 * its own is an ArrayList of Serializable items.
 */
package com.drarerio.photos360.model;

import java.util.ArrayList;

public class My_Social_PhotosModel {
    private String photo_id;
    private String photo_url;
    private String user_name;
    private String user_image_url;
    private String totalLikes;
    private String totalComments;
    /**
     * Stored and returned by reference, so adding to a list the getter returned also changes this
     * model's list. It stays null unless one of the three longest constructors or the setter
     * supplies it.
     */
    private ArrayList<CommentsModel> commentsList;
    private String timeStamp;
    /**
     * Nothing here relates currentTime to timeStamp; both are plain strings in whatever format the
     * caller supplies.
     */
    private String currentTime;
    private String image_type;
    /**
     * Both ints default to 0. isOwner is set only by the constructor that takes it as its first
     * argument, or by its setter.
     */
    private int likeByMe;
    private int isOwner;
    /**
     * Only the id and URL are set; every other String and the list stay null, and both flags stay
     * 0.
     */
    public My_Social_PhotosModel(String photo_id, String photo_url) {
        this.photo_id = photo_id;
        this.photo_url = photo_url;
    }

    public My_Social_PhotosModel(String photo_id, String photo_url, String user_name,
                                 String user_image_url, String totalLikes, String timeStamp) {
        this.photo_id = photo_id;
        this.photo_url = photo_url;
        this.user_name = user_name;
        this.user_image_url = user_image_url;
        this.totalLikes = totalLikes;
        this.timeStamp = timeStamp;
    }

    public My_Social_PhotosModel(String photo_id, String photo_url, String user_name,
                                 String user_image_url, String totalLikes, String timeStamp,
                                 String currentTime) {
        this.photo_id = photo_id;
        this.photo_url = photo_url;
        this.user_name = user_name;
        this.user_image_url = user_image_url;
        this.totalLikes = totalLikes;
        this.timeStamp = timeStamp;
        this.currentTime = currentTime;
    }
    public My_Social_PhotosModel(String photo_id, String photo_url, String user_name,
                                 String user_image_url, String totalLikes, String timeStamp,
                                 String currentTime, int likeByMe) {
        this.photo_id = photo_id;
        this.photo_url = photo_url;
        this.user_name = user_name;
        this.user_image_url = user_image_url;
        this.totalLikes = totalLikes;
        this.timeStamp = timeStamp;
        this.currentTime = currentTime;
        this.likeByMe = likeByMe;
    }
    /**
     * Here totalComments and commentsList sit between totalLikes and timeStamp, so the positions
     * of the later arguments shift compared with the shorter constructors. totalLikes and
     * totalComments are both Strings, so swapping them still compiles.
     */
    public My_Social_PhotosModel(String photo_id, String photo_url, String user_name,
                                 String user_image_url, String totalLikes, String totalComments,
                                 ArrayList<CommentsModel> commentsList, String timeStamp,
                                 String currentTime, int likeByMe) {
        this.photo_id = photo_id;
        this.photo_url = photo_url;
        this.user_name = user_name;
        this.user_image_url = user_image_url;
        this.totalLikes = totalLikes;
        this.totalComments = totalComments;
        this.commentsList = commentsList;
        this.timeStamp = timeStamp;
        this.currentTime = currentTime;
        this.likeByMe = likeByMe;
    }

    /**
     * Same order as the ten-argument constructor, with image_type added last.
     */
    public My_Social_PhotosModel(String photo_id, String photo_url, String user_name,
                                 String user_image_url, String totalLikes, String totalComments,
                                 ArrayList<CommentsModel> commentsList, String timeStamp,
                                 String currentTime, int likeByMe, String image_type) {
        this.photo_id = photo_id;
        this.photo_url = photo_url;
        this.user_name = user_name;
        this.user_image_url = user_image_url;
        this.totalLikes = totalLikes;
        this.totalComments = totalComments;
        this.commentsList = commentsList;
        this.timeStamp = timeStamp;
        this.currentTime = currentTime;
        this.likeByMe = likeByMe;
        this.image_type = image_type;
    }
    /**
     * The int isOwner comes first, ahead of photo_id, and the other eleven arguments follow the
     * previous constructor's order.
     */
    public My_Social_PhotosModel(int isOwner,String photo_id, String photo_url, String user_name,
                                 String user_image_url, String totalLikes, String totalComments,
                                 ArrayList<CommentsModel> commentsList, String timeStamp,
                                 String currentTime, int likeByMe, String image_type) {
        this.isOwner = isOwner;
        this.photo_id = photo_id;
        this.photo_url = photo_url;
        this.user_name = user_name;
        this.user_image_url = user_image_url;
        this.totalLikes = totalLikes;
        this.totalComments = totalComments;
        this.commentsList = commentsList;
        this.timeStamp = timeStamp;
        this.currentTime = currentTime;
        this.likeByMe = likeByMe;
        this.image_type = image_type;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_image_url() {
        return user_image_url;
    }

    public void setUser_image_url(String user_image_url) {
        this.user_image_url = user_image_url;
    }

    public String getTotalLikes() {
        return totalLikes;
    }

    /**
     * Counts are strings, so any arithmetic on them needs the caller to parse them first.
     */
    public void setTotalLikes(String totalLikes) {
        this.totalLikes = totalLikes;
    }

    public String getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(String totalComments) {
        this.totalComments = totalComments;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public int getLikeByMe() {
        return likeByMe;
    }

    public void setLikeByMe(int likeByMe) {
        this.likeByMe = likeByMe;
    }

    public ArrayList<CommentsModel> getCommentsList() {
        return commentsList;
    }

    public void setCommentsList(ArrayList<CommentsModel> commentsList) {
        this.commentsList = commentsList;
    }

    public String getImage_type() {
        return image_type;
    }

    public void setImage_type(String image_type) {
        this.image_type = image_type;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

}
