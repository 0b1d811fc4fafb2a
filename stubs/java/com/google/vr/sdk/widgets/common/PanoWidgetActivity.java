// Stand-in for the Google VR SDK panorama widget: no 360° renderer, it shows the image flat.
// Extras: "imageName" and "from" ("fromURL" = download, "fromList" = bundled asset named by the
// last path segment, "fromGallery" = file path). Layout: a TextView with the name over an ImageView.
package com.google.vr.sdk.widgets.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PanoWidgetActivity extends Activity {

    private TextView nameView;
    private ImageView imageView;
    private String imageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(this);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(nameView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(imageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);

        imageName = getIntent().getStringExtra("imageName");
        String from = getIntent().getStringExtra("from");
        nameView.setText(imageName == null ? "" : imageName);

        if (imageName == null || imageName.isEmpty()) {
            show(null);
        } else if ("fromURL".equals(from)) {
            final String url = imageName;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = download(url);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(bitmap);
                        }
                    });
                }
            }).start();
        } else if ("fromList".equals(from)) {
            show(fromAssets(imageName.substring(imageName.lastIndexOf('/') + 1)));
        } else if ("fromGallery".equals(from)) {
            show(new File(imageName).isFile() ? BitmapFactory.decodeFile(imageName) : null);
        } else {
            show(null);
        }
    }

    private void show(Bitmap bitmap) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (bitmap == null) {
            nameView.setText("Could not load " + imageName);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    private Bitmap fromAssets(String assetName) {
        InputStream in = null;
        try {
            in = getAssets().open(assetName);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static Bitmap download(String address) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoInput(true);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            in = connection.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
