/*
 * Declares the app's form-encoded POST calls in Retrofit's asynchronous style: each method sends
 * its @Field parameters as form fields and hands the parsed JSON answer to its Callback once the
 * request succeeds or fails, so none of them returns a value. Every call but signin identifies the
 * user with user_id and session_id, and the two list calls socaiimages and getsocialvideos also
 * take from and to bounds. Each path starts with "/" and is joined to the endpoint of the
 * RestAdapter the interface is created on.
 */
package com.drarerio.photos360;

import com.drarerio.photos360.retrofitModelClass.Comments_RetroModel;
import com.drarerio.photos360.retrofitModelClass.GetVideosList_RetroModel;
import com.drarerio.photos360.retrofitModelClass.Logout_RetroModel;
import com.drarerio.photos360.retrofitModelClass.MyPhotos_RetroModel;
import com.drarerio.photos360.retrofitModelClass.PhotoDelete_RetroModel;
import com.drarerio.photos360.retrofitModelClass.PhotoLike_RetroModel;
import com.drarerio.photos360.retrofitModelClass.Report_RetroModel;
import com.drarerio.photos360.retrofitModelClass.SignIn_RetroModel;
import com.drarerio.photos360.retrofitModelClass.SocialPhotos_RetroModel;
import com.drarerio.photos360.retrofitModelClass.UploadImage_RetroModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The web calls of the app. getsocialvideos is used on a RestAdapter whose endpoint is
 * DRARERIO_BASE_URL, all the others on BASE_URL.
 */
public interface gitApi {

    /**
     * The only call without user_id and session_id; it sends the profile and the device's type and
     * token instead.
     */
    @FormUrlEncoded
    @POST("/signin.php")
    void signin(@Field("email") String email,
                @Field("name") String name,
                @Field("image") String image,
                @Field("device_type") String device_type,
                @Field("device_token") String device_token,
                Callback<SignIn_RetroModel> callback);

    @FormUrlEncoded
    @POST("/logout.php")
    void logout(@Field("user_id") String user_id,
                @Field("session_id") String session_id,
                Callback<Logout_RetroModel> callback);

    /**
     * The image travels as an image_url string field, not as a file upload; image_type is passed
     * through as given.
     */
    @FormUrlEncoded
    @POST("/upload_image.php")
    void upload_image(@Field("user_id") String user_id,
                      @Field("session_id") String session_id,
                      @Field("user_name") String user_name,
                      @Field("user_image") String user_image,
                      @Field("image_url") String image_url,
                      @Field("image_type") String image_type,
                      Callback<UploadImage_RetroModel> callback);

    @FormUrlEncoded
    @POST("/commentimage.php")
    void commentimage(@Field("user_id") String user_id,
                      @Field("session_id") String session_id,
                      @Field("image_id") String image_id,
                      @Field("comment") String comment,
                      Callback<Comments_RetroModel> callback);

    @FormUrlEncoded
    @POST("/getimages.php")
    void getimages(@Field("user_id") String user_id,
                   @Field("session_id") String session_id,
                   Callback<MyPhotos_RetroModel> callback);

    /** The like of a photo. */
    @FormUrlEncoded
    @POST("/pushnotification.php")
    void pushnotification(@Field("user_id") String user_id,
                          @Field("session_id") String session_id,
                          @Field("image_id") String image_id,
                          Callback<PhotoLike_RetroModel> callback);

    @FormUrlEncoded
    @POST("/deleteimage.php")
    void deleteimage(@Field("user_id") String user_id,
                     @Field("session_id") String session_id,
                     @Field("image_id") String image_id,
                     Callback<PhotoDelete_RetroModel> callback);

    /**
     * from, to and image_type are all sent as strings, so any numbers must be formatted by the
     * caller.
     */
    @FormUrlEncoded
    @POST("/socaiimages.php")
    void socaiimages(@Field("user_id") String user_id,
                     @Field("session_id") String session_id,
                     @Field("from") String from,
                     @Field("to") String to,
                     @Field("image_type") String image_type,
                     Callback<SocialPhotos_RetroModel> callback);

    @FormUrlEncoded
    @POST("/reportimage.php")
    void reportimage(@Field("user_id") String user_id,
                     @Field("session_id") String session_id,
                     @Field("image_id") String image_id,
                     @Field("report_type") String report_type,
                     @Field("report_description") String report_description,
                     Callback<Report_RetroModel> callback);

    /**
     * Takes the most fields of any call: the session, the device token and type, a search term,
     * from and to bounds and video_type, all as strings.
     */
    @FormUrlEncoded
    @POST("/getsocialvideos.php")
    void getsocialvideos(@Field("user_id") String user_id,
                         @Field("session_id") String session_id,
                         @Field("device_token") String device_token,
                         @Field("device_type") String device_type,
                         @Field("search_term") String search_term,
                         @Field("from") String from,
                         @Field("to") String to,
                         @Field("video_type") String video_type,
                         Callback<GetVideosList_RetroModel> callback);
}
