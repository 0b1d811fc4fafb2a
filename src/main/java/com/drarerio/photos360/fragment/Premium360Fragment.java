/*
 * Builds a list of the bundled asset photos, shows each as a cropped Picasso thumbnail with a
 * heart and a share button, and opens a tapped photo in PanoWidgetActivity. imagesList is rebuilt
 * in every onCreateView and read by position by both the adapter and the click listener. The
 * heart's state lives in MyActivity's shared preferences, so it outlasts the screen and is read
 * again whenever a row is drawn. In onResume it sets MainActivity's toolbar title and buttons the
 * way AboutUsFragment does.
 */
package com.drarerio.photos360.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarerio.photos360.FrameUtils.MyBaseAdapter;
import com.drarerio.photos360.FrameUtils.MyFragment;
import com.drarerio.photos360.R;
import com.drarerio.photos360.activities.MainActivity;
import com.google.vr.sdk.widgets.common.PanoWidgetActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import xyz.hanks.library.SmallBang;
import xyz.hanks.library.SmallBangListener;

/**
 * The app's bundled 360 photos, assets image_1.jpg to image_23.jpg. The heart marks a photo a
 * favourite the way MyFavoritesPhoto reads it: its path under "image_N.jpg" and "mark" under
 * "image_N.jpg_fav".
 */
public class Premium360Fragment extends MyFragment {
    /**
     * Asset names run from 1 to this value, so list position 0 is image_1.jpg and position 22 is
     * image_23.jpg.
     */
    public static final int PHOTO_COUNT = 23;
    private ArrayList<String> imagesList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium360, container, false);
        imagesList = new ArrayList<>();
        for (int index = 1; index <= PHOTO_COUNT; index++) {
            imagesList.add("file:///android_asset/image_" + index + ".jpg");
        }
        ListView premiumList = (ListView) view.findViewById(R.id.premiumList);
        premiumList.setAdapter(new PremiumAdapter(getActivity()));
        premiumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("imageName", imagesList.get(position));
                // "fromList" marks the photo as one of these assets, where GalleryActivity sends
                // "fromGallery".
                bundle.putString("from", "fromList");
                startMyActivity(PanoWidgetActivity.class, bundle);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle("Premium 360 Photos");
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).hideTopRightBtn();
        ((MainActivity) getActivity()).hideFloatingBtn();
    }

    @Override
    public void onTaskComplete(String result, String key) {
    }

    private class PremiumAdapter extends MyBaseAdapter {
        LayoutInflater inflater;
        SmallBang smallBang;

        PremiumAdapter(Activity activity) {
            super(activity);
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Attached once to the activity's window and shared by every row's heart.
            smallBang = SmallBang.attach2Window(activity);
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
            return position;
        }

        @Override
        public void onTaskComplete(String result, String key) {
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Only a new row is inflated; everything below is reset on each call, so a reused
                // row never keeps another photo's heart or image.
                convertView = inflater.inflate(R.layout.row_home_fragment, null);
            }
            final ImageView image = (ImageView) convertView.findViewById(R.id.image);
            final ImageView like_icon = (ImageView) convertView.findViewById(R.id.like_icon);
            ImageView share_icon = (ImageView) convertView.findViewById(R.id.share_icon);
            final String imagePath = imagesList.get(position);
            // The preference key is built from the position, not from the path: position 0 gives
            // "image_1.jpg", whose flag lives under "image_1.jpg_fav". This matches the asset
            // because imagesList is built in order starting from 1.
            final String imageName = "image_" + (position + 1) + ".jpg";

            // getString gives an empty string for a missing key, so a photo never liked shows the
            // empty heart; equalsIgnoreCase also accepts "MARK".
            if (getString(imageName + "_fav").equalsIgnoreCase("mark")) {
                like_icon.setImageResource(R.drawable.liked_photo);
            } else {
                like_icon.setImageResource(R.drawable.item_like);
            }
            // resize then centerCrop fills a 600 by 300 area and cuts off whatever overflows; the
            // placeholder shows until the asset is decoded.
            Picasso.with(getActivity().getApplicationContext())
                    .load(imagePath)
                    .placeholder(R.drawable.image_bg)
                    .resize(600, 300)
                    .centerCrop()
                    .into(image);

            like_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is saved when the tap happens; the favourite is written in
                    // onAnimationEnd, after the burst finishes.
                    smallBang.bang(like_icon, new SmallBangListener() {
                        @Override
                        public void onAnimationStart() {
                        }

                        @Override
                        public void onAnimationEnd() {
                            // Tapping an already marked heart writes the same two values again and
                            // leaves it marked.
                            writeString(imageName, imagePath);
                            writeString(imageName + "_fav", "mark");
                            like_icon.setImageResource(R.drawable.liked_photo);
                            toast("Added to Favourites");
                        }
                    });
                }
            });
            share_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The in-app link carries the asset name, for example photo_id=image_3.jpg for
                    // the third row, and the store link ends with MainActivity.PACKAGE_NAME.
                    String shareBody = "Hi How are you?\nI found this awesome 360 Photo\n" +
                            "photos360://photo360.photovr/photo_id=" + imageName + "\nThis photo is part of this app:\n" +
                            "https://play.google.com/store/apps/details?id=" + MainActivity.PACKAGE_NAME;
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // createChooser shows the picker titled "Share via" each time, even when a
                    // default sharing app is set.
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });
            return convertView;
        }
    }
}
