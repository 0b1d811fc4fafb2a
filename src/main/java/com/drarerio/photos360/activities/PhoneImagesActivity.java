/*
 * Lists the path of every image in the device's external media store and uploads one the user
 * picks. Tapping a row's upload button starts IsImage360, which scans the file in the background
 * for a GPano marker. A match uploads the image as "spherical"; otherwise a dialog asks whether to
 * upload it as "plain". uploadImage sends the file to the image host through UploadService, and
 * UiCallback passes the returned link and image_type on to the backend through
 * uploadImage_webService. The activity fields image_type, imagePath_toUpload and
 * uploadImage_dialog carry state between these asynchronous steps, so image_type must be set
 * before uploadImage is called.
 */
package com.drarerio.photos360.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarerio.photos360.FrameUtils.MyActivity;
import com.drarerio.photos360.FrameUtils.MyBaseAdapter;
import com.drarerio.photos360.FrameUtils.StringUtils;
import com.drarerio.photos360.R;
import com.drarerio.photos360.gitApi;
import com.drarerio.photos360.model.PhoneMediaModel;
import com.drarerio.photos360.retrofitModelClass.UploadImage_RetroModel;
import com.bumptech.glide.Glide;
import com.imgurapiexample.imgurmodel.ImageResponse;
import com.imgurapiexample.imgurmodel.Upload;
import com.imgurapiexample.services.UploadService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import xyz.hanks.library.SmallBang;

public class PhoneImagesActivity extends MyActivity {

    private Toolbar toolbar;
    private TextView title;
    private ImageView leftBtn;

    /**
     * One PhoneMediaModel per image path, filled in onCreate; the adapter keeps a reference to
     * this same list object, so it sees every later change, including the reversal.
     */
    private ArrayList<PhoneMediaModel> phoneMediaList;
    private PhoneImagesAdapter phoneMediaAdapter;
    private ListView phoneMedia_listView;

    private Cursor cursor;
    private int columnIndex;

    private ProgressDialog uploadImage_dialog;

    /**
     * Upload type sent to the backend, "plain" or "spherical"; a dialog or IsImage360 sets it
     * before uploadImage, and UiCallback.success reads it only after the image-host upload
     * returns.
     */
    private String image_type;

    public final String IMAGE_UPLOAD_URL = StringUtils.BASE_URL + "/upload.php?";

    public static final String IMAGE_UPLOAD_KEY = "fileToUpload";

    /**
     * Holds only the path given to the most recent IsImage360 run: written in doInBackground and
     * read back in onPostExecute.
     */
    private String imagePath_toUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phoneimages);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        title = (TextView) toolbar.findViewById(R.id.textTitle);
        title.setTypeface(getFonts());

        leftBtn = (ImageView) toolbar.findViewById(R.id.leftBtn);
        leftBtn.setImageResource(R.drawable.back_icon);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneImagesActivity.this.finish();
            }
        });

        phoneMediaList = new ArrayList<>();
        phoneMediaList.clear();

        phoneMediaAdapter = new PhoneImagesAdapter(this, phoneMediaList);
        phoneMedia_listView = (ListView) findViewById(R.id.phoneMedia_listView);
        phoneMedia_listView.setAdapter(phoneMediaAdapter);

        title.setText("Select Photos");

        // Only the DATA column (the file path) is requested, with no selection and no sort order,
        // so every external image row comes back in the provider's default order.
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,     // Which columns to return
                null,           // Return all rows
                null,
                null);

        // query can return null; in that case the list stays empty and no rows are shown.
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                do {
                    columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    log("imagePath", cursor.getString(columnIndex));
                    // The first model field is left empty; getView treats media_name as a full
                    // file path for size, name and thumbnail.
                    phoneMediaList.add(new PhoneMediaModel("", cursor.getString(columnIndex)));
                    phoneMediaAdapter.notifyDataSetChanged();
                } while (cursor.moveToNext());
            }

            // Reverses the provider's order after loading; because the adapter shares this list,
            // rows are drawn in the reversed order.
            Collections.reverse(phoneMediaList);
            cursor.close();
        }
    }


    /**
     * Used when no GPano marker is found: "Yes" uploads as "plain", while "No" only closes the
     * dialog and nothing is uploaded.
     */
    private void uploadPhoto_dialog(final String imagePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Photo seems to be 2D.\nDo you still want to upload photo?")
                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        image_type = "plain";
                        uploadImage(imagePath);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Lets the user pick the type explicitly; each button assigns image_type before uploadImage,
     * which UiCallback depends on.
     */
    private void photoPlain_spherical(final String imagePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please select photo type to upload")
                .setCancelable(true)
                .setNegativeButton("Plain", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        image_type = "plain";
                        uploadImage(imagePath);
                    }
                })
                .setPositiveButton("Spherical", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        image_type = "spherical";
                        uploadImage(imagePath);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Second upload step: sends the hosted image link and its type to the backend, along with the
     * userId, sessionId, userName and userImage strings from getString.
     */
    public void uploadImage_webService(String image_url, String imageType) {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(StringUtils.BASE_URL).build();
        gitApi git = restAdapter.create(gitApi.class);

        git.upload_image(getString("userId"), getString("sessionId"),
                getString("userName"), getString("userImage"), image_url
                , imageType,
                new retrofit.Callback<UploadImage_RetroModel>() {
                    @Override
                    public void success(UploadImage_RetroModel model, Response response) {
                        // Both callbacks dismiss the progress dialog that uploadImage opened,
                        // ending the two-step upload.
                        uploadImage_dialog.dismiss();
                        // Status is compared case-insensitively: "true" shows a snackbar, "false"
                        // only logs the request URL, and any other value shows the server's
                        // message.
                        if (model.getStatus().equalsIgnoreCase("true")) {
                            log("url", response.getUrl());
                            toastSnack("Image Uploaded");
                        } else if (model.getStatus().equalsIgnoreCase("false")) {
                            log("url", response.getUrl());

                        } else {
                            log("url", response.getUrl());
                            toast(model.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        log("url", error.getUrl());
                        toast("Error in Connection");
                        uploadImage_dialog.dismiss();
                    }
                });
    }


    /**
     * Two-step upload: the file goes to the image host through UploadService, then UiCallback
     * sends the returned link to the backend. The progress dialog stays up until the image host
     * fails or the second call succeeds or fails.
     */
    private void uploadImage(String imagePath) {
        // A new dialog is created for each upload and stored in the field that UiCallback and
        // uploadImage_webService later dismiss.
        uploadImage_dialog = new ProgressDialog(this);
        uploadImage_dialog.setMessage("Please wait for few seconds...");
        uploadImage_dialog.setCanceledOnTouchOutside(false);

        // If show throws, the exception is only printed and the upload still goes ahead.
        try {
            uploadImage_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Upload upload = new Upload();
        upload.image = new File(imagePath);
        new UploadService(getApplicationContext()).Execute(upload, new UiCallback());
    }

    /**
     * Handles only results delivered with key "fileupload", which are parsed as JSON; text that is
     * not JSON or has no "status" field ends in the catch block with an "Error in connection"
     * toast.
     */
    @Override
    public void onTaskComplete(String result, String key) {
        if (key.equals("fileupload")) {
            log(result);
            try {
                JSONObject jObj = new JSONObject(result);

                if (jObj.getString("status").equals("true")) {
                    toast("Photo Uploaded");
                } else if (jObj.getString("status").equalsIgnoreCase("false")) {
                    toast("Photo Uploading Failed");
                } else {
                    toast(jObj.getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                toast("Error in connection");
            }
        }
    }

    /**
     * Binds each path in the shared list to a row with a thumbnail, the file name, a size label
     * and an upload button.
     */
    private class PhoneImagesAdapter extends MyBaseAdapter {

        Activity activity;
        ArrayList<PhoneMediaModel> imagesList;
        LayoutInflater inflater;
        SmallBang smallBang;

        public PhoneImagesAdapter(Activity hostActivity, ArrayList<PhoneMediaModel> imagesList) {
            super(hostActivity);
            this.activity = hostActivity;
            this.imagesList = imagesList;
            inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            smallBang = SmallBang.attach2Window(hostActivity);
        }

        @Override
        public int getCount() {
            return imagesList.size();
        }

        @Override
        public Object getItem(int position) {
            return imagesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return imagesList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Inflates a row only when no recycled view is given and caches its child views in the
            // tag, so a reused row skips the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_phoneimages_activity, null);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.imageName = (TextView) convertView.findViewById(R.id.imageName);
                viewHolder.imageName.setTypeface(getFonts());
                viewHolder.imageSize = (TextView) convertView.findViewById(R.id.imageSize);
                viewHolder.imageSize.setTypeface(getFonts());
                viewHolder.uploadImage = (Button) convertView.findViewById(R.id.uploadImage);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Log.e("imagePath", imagesList.get(position).getMedia_name());
            log("imageName", "" + new File(imagesList.get(position).getMedia_name()));
            long sizeIn_MB, sizeIn_KB;

            // Integer division truncates at both steps: 3,500,000 bytes gives 3417 KB and then 3
            // MB, and a missing file has length 0, giving 0 KB.
            sizeIn_KB = new File(imagesList.get(position).getMedia_name()).length() / 1024;
            sizeIn_MB = sizeIn_KB / 1024;

            log("imageSize_KB", sizeIn_KB + "KB");
            log("imageSize_MB", sizeIn_MB + "MB");

            // Takes the part after the last "/", so "/storage/emulated/0/DCIM/a.jpg" shows as
            // "a.jpg".
            String[] mediaName_split = imagesList.get(position).getMedia_name().split("/");
            String mediaName = mediaName_split[mediaName_split.length - 1];
            viewHolder.imageName.setText(mediaName);

            // Below 1024 KB the label is in KB (500,000 bytes shows "488KB"); from 1024 KB up it
            // shows whole MB, so 3417 KB shows "3MB".
            if (sizeIn_KB < 1024) {
                viewHolder.imageSize.setText(sizeIn_KB + "KB");
            } else {
                viewHolder.imageSize.setText(sizeIn_MB + "MB");
            }

            // Loads the thumbnail straight from the file, resized to 400x600 and center-cropped
            // into the row's image view.
            Glide.with(PhoneImagesActivity.this.getApplicationContext())
                    .load(new File(imagesList.get(position).getMedia_name()))
                    .override(400, 600)
                    .centerCrop()
                    .into(viewHolder.image);

            // The listener is set again on every bind, so a recycled row always uploads the image
            // for its current position.
            viewHolder.uploadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The GPano scan runs only with a network connection; without one, the
                    // no_network message is shown and nothing starts.
                    if (isNetworkConnectionAvailable()) {
                        IsImage360 image360 = new IsImage360();
                        image360.execute(imagesList.get(position).getMedia_name());
                    } else {
                        toast(R.string.no_network);
                    }
                }
            });


            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView imageName;
            TextView imageSize;
            Button uploadImage;
        }

        @Override
        public void onTaskComplete(String result, String what) {

        }
    }


    /**
     * Callback for the image-host step: on success it starts the backend step, and on failure it
     * ends the flow by dismissing the progress dialog.
     */
    private class UiCallback implements retrofit.Callback<ImageResponse> {

        @Override
        public void success(ImageResponse imageResponse, Response response) {
            // The hosted link and the image_type chosen earlier are forwarded together to the
            // backend.
            String link = imageResponse.data.link;

            uploadImage_webService(link, image_type);

            log("link", link);
        }

        @Override
        public void failure(RetrofitError error) {
            // A null error shows a "No internet connection" snackbar, and any other error a
            // generic toast; both paths dismiss the dialog.
            if (error == null) {
                toastSnack("No internet connection");
                uploadImage_dialog.dismiss();
            } else {
                toast("Error in Connection");
                uploadImage_dialog.dismiss();
            }
        }
    }


    /**
     * Decides in the background whether a file is a photo sphere, then either uploads it as
     * spherical right away or asks the user about a plain upload.
     */
    class IsImage360 extends AsyncTask<String, String, String> {

        ProgressDialog pDialog;
        String gURL;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The back button can cancel the dialog, but a touch outside it cannot; a failure in
            // show is ignored so the scan still runs.
            pDialog = new ProgressDialog(PhoneImagesActivity.this);
            pDialog.setMessage("Please wait... Analyzing image...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            try {
                pDialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(String... f_url) {
            imagePath_toUpload = f_url[0];
            String result = "0", line;
            StringBuilder metadata = new StringBuilder();

            File file = new File(f_url[0]);

            // A photo sphere carries "GPano" XMP metadata somewhere in the file
            try {
                // Reads the file as text line by line; the result becomes "1" on the first line
                // containing the marker and "0" otherwise, and an IOException keeps the last
                // value, so a file that cannot be opened returns "0".
                BufferedReader br = new BufferedReader(new FileReader(file));
                while ((line = br.readLine()) != null) {
                    if (line.contains("GPano")) {
                        result = "1";
                        break;
                    } else {
                        result = "0";
                    }
                }
                br.close();

            } catch (IOException e) {

            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed only if it exists and is still showing, since the back
            // button may already have cancelled it.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // "1" uploads at once as spherical; "0" asks the user first through
            // uploadPhoto_dialog.
            if (result.equals("1")) {
                log("RESULT", "GPANO exists");
                image_type = "spherical";
                uploadImage(imagePath_toUpload);
            } else if (result.equals("0")) {
                log("RESULT", "GPANO doesn't exists");
                uploadPhoto_dialog(imagePath_toUpload);
            }
        }
    }


}
