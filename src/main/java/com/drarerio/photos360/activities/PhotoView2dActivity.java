/*
 * Displays one image, given by URL in the extra "image_2d_url", in a zoomable
 * SubsamplingScaleImageView. onCreate starts DownloadFileAsync, which shows the loader, then
 * downloads and decodes the image off the main thread. When the download finishes, the screen
 * orientation is fixed to match the bitmap's shape, the bitmap goes to the view, and the loader is
 * hidden. Without extras, nothing is downloaded.
 */
package com.drarerio.photos360.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.drarerio.photos360.FrameUtils.MyActivity;
import com.drarerio.photos360.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.loadindicators.adrianlesniak.library.LoaderType;
import com.loadindicators.adrianlesniak.library.LoaderView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhotoView2dActivity extends MyActivity {

    private SubsamplingScaleImageView image_2d;

    private String image_2d_url;

    private LoaderView loaderView;

    private Bundle bundle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view2d);

        image_2d = (SubsamplingScaleImageView) findViewById(R.id.image_2d);
        loaderView = (LoaderView) findViewById(R.id.loaderView);
        loaderView.setLoader(LoaderType.BLUE_MINI_BALLS);

        bundle = getIntent().getExtras();
        if (bundle != null) {
            image_2d_url = bundle.getString("image_2d_url");

            DownloadFileAsync downloadImage = new DownloadFileAsync(getApplicationContext());
            downloadImage.execute(image_2d_url);
        }
    }

    @Override
    public void onTaskComplete(String result, String key) {

    }


    /**
     * Downloads and decodes the image in doInBackground, then applies it in onPostExecute; a null
     * result means the download or the decoding failed.
     */
    public class DownloadFileAsync extends AsyncTask<String, String, Drawable> {

        public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
        private ProgressDialog dialog;

        protected Context context;

        public DownloadFileAsync(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Drawable doInBackground(String... urls) {
            BitmapDrawable drawable = null;
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at half width and half height, a quarter of the pixels, so a 4000x2000
                // image becomes a 2000x1000 bitmap.
                options.inSampleSize = 2;

                drawable = new BitmapDrawable(BitmapFactory.decodeStream(input, null, options));
                input.close();
                connection.disconnect();

            } catch (IOException e) {
            }

            return drawable;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(Drawable d) {
            // decodeStream can return null for data it cannot decode, which gives a drawable
            // without a bitmap, so both null cases are checked before use.
            if (d == null || ((BitmapDrawable) d).getBitmap() == null) {
                loaderView.setVisibility(View.GONE);
                return;
            }
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            log("bitmap_width", width);
            log("bitmap_height", height);

            // Only a strictly wider bitmap locks the screen to landscape; a square one, such as
            // 1000x1000, gets portrait.
            if (width > height) {
                // landscape
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                // portrait
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            image_2d.setImage(ImageSource.bitmap(bitmap));
            loaderView.setVisibility(View.GONE);
        }
    }
}
