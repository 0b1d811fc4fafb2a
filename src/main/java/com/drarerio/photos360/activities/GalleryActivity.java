/*
 * Lists every image the media store holds on external storage and opens the tapped one in
 * PanoWidgetActivity. The paths are read once in onCreate into imagePaths, which both the adapter
 * and the click listener index by list position, so a row and its path share one index. Each row
 * shows the file name and a Glide thumbnail loaded from the file.
 */
package com.drarerio.photos360.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drarerio.photos360.FrameUtils.MyActivity;
import com.drarerio.photos360.FrameUtils.MyBaseAdapter;
import com.drarerio.photos360.R;
import com.google.vr.sdk.widgets.common.PanoWidgetActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The phone's pictures, newest first; a tap opens one in the 360 viewer.
 */
public class GalleryActivity extends MyActivity {
    /**
     * Filled only in onCreate and not changed afterwards, so the adapter never needs
     * notifyDataSetChanged.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.textTitle);
        title.setTypeface(getFonts());
        title.setText("Gallery");
        ImageView leftBtn = (ImageView) toolbar.findViewById(R.id.leftBtn);
        leftBtn.setImageResource(R.drawable.back_icon);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Asks only for the DATA column, the file path; with no selection and no sort order, rows
        // come in the provider's default order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor leaves the list empty instead of crashing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                imagePaths.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            }
            cursor.close();
            // Reverses the provider's order in place: rows returned as A, B, C are shown as C, B,
            // A.
            Collections.reverse(imagePaths);
        }

        ListView galleryList = (ListView) findViewById(R.id.galleryList);
        galleryList.setAdapter(new GalleryAdapter());
        galleryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("imageName", imagePaths.get(position));
                // "fromGallery" marks the path as a file from this gallery; Premium360Fragment
                // sends "fromList" for its asset photos.
                bundle.putString("from", "fromGallery");
                startMyActivity(PanoWidgetActivity.class, bundle);
            }
        });
    }

    @Override
    public void onTaskComplete(String result, String key) {
    }

    private class GalleryAdapter extends MyBaseAdapter {
        GalleryAdapter() {
            super(GalleryActivity.this);
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onTaskComplete(String result, String key) {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row from the ListView is reused as is, so both the name and the image
            // below must be set on every call to avoid showing another picture's values.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_gallery, parent, false);
            }
            File file = new File(imagePaths.get(position));
            ((TextView) convertView.findViewById(R.id.imageName)).setText(file.getName());
            // Uses the application context, so the request is not tied to this activity's
            // lifecycle; override asks Glide for a 400 by 600 bitmap, center-cropped, instead of
            // decoding the full photo.
            Glide.with(getApplicationContext()).load(file).override(400, 600).centerCrop()
                    .into((ImageView) convertView.findViewById(R.id.image));
            return convertView;
        }
    }
}
