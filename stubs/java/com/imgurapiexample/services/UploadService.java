// Stand-in for the Imgur API example client: uploads an image file with Retrofit 1.9 as a
// multipart POST to the image host (ENDPOINT + "/3/image") and hands the JSON answer to the callback
// (on the main thread, as Retrofit does on Android).
package com.imgurapiexample.services;

import android.content.Context;

import com.imgurapiexample.imgurmodel.ImageResponse;
import com.imgurapiexample.imgurmodel.Upload;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public class UploadService {

    /** Where the image host lives; the only place its address is written. */
    public static final String ENDPOINT = "http://localhost:8080/imgur";

    public interface ImgurApi {
        @Multipart
        @POST("/3/image")
        void postImage(@Part("image") TypedFile image, Callback<ImageResponse> cb);
    }

    private final Context context;

    public UploadService(Context context) {
        this.context = context;
    }

    public void Execute(Upload upload, Callback<ImageResponse> callback) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ENDPOINT)
                .build();
        ImgurApi api = restAdapter.create(ImgurApi.class);
        api.postImage(new TypedFile("image/*", upload.image), callback);
    }
}
