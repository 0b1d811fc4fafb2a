/*
 * Lists images marked as favourites and lets the user open, unmark or share each one. onCreateView
 * scans the stored strings, adds each non-empty value (an image URL or path) to imagesList, and
 * shows noImagesFound only when none were found. ImagesAdapter holds that same list object, so its
 * removals also change what item clicks open. Per image, the last path segment of its value is the
 * key base: that name plus "_fav" stores "mark" or "un_mark". Unmarking also clears the string
 * stored under the name itself.
 */
package com.drarerio.photos360.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MyFavoritesPhoto extends MyFragment {
    private ListView imagesListView;
    private LinearLayout noImagesFound;
    private ArrayList<String> imagesList;
    private ImagesAdapter adapter;
    private View view;

    public MyFavoritesPhoto() {
    }
    @Override
    public void onTaskComplete(String response, String methodName) {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_favorites_photo, container, false);
        noImagesFound = (LinearLayout)view.findViewById(R.id.noImagesFound);

        // The same list object goes to the adapter, so entries added below appear once
        // notifyDataSetChanged runs.
        imagesList = new ArrayList<>();
        adapter = new ImagesAdapter(getActivity(),imagesList);
        imagesListView = (ListView)view.findViewById(R.id.imagesList);
        imagesListView.setAdapter(adapter);

        // Favourite images are stored under the keys image_1.jpg .. image_23.jpg
        for(int index=1;index<=Premium360Fragment.PHOTO_COUNT;index++){
            // Only non-empty values count. Each match hides the empty-state view and refreshes the
            // adapter inside the loop.
            if(!getString("image_" + index + ".jpg").equals("")){
                noImagesFound.setVisibility(View.GONE);
                log("imagePath",getString("image_" + index + ".jpg"));
                imagesList.add(getString("image_" + index + ".jpg"));
                adapter.notifyDataSetChanged();
            }
        }
        // The empty-state view is made visible only when the scan added nothing.
        if(imagesList.size()==0){
            noImagesFound.setVisibility(View.VISIBLE);
        }
        imagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PanoWidgetActivity receives the stored value under "imageName", with "from" set
                // to "fromList".
                Bundle bundle = new Bundle();
                bundle.putString("imageName", imagesList.get(position));
                bundle.putString("from", "fromList");
                startMyActivity(PanoWidgetActivity.class, bundle);
            }
        });
        return view;
    }
    @Override
    public void onResume() {
        // Every resume resets the toolbar: it sets the title, shows the toolbar and hides the
        // top-right and floating buttons. This relies on the host being a MainActivity.
        super.onResume();
        ((MainActivity)getActivity()).setActionBarTitle("My Favourites");
        ((MainActivity)getActivity()).showToolbar();
        ((MainActivity)getActivity()).hideTopRightBtn();
        ((MainActivity)getActivity()).hideFloatingBtn();
    }

    /**
     * Row adapter for the favourites list; its imagesList field is the fragment's own list, so
     * removals made here shrink that list too.
     */
    private class ImagesAdapter extends MyBaseAdapter{
        Activity activity;
        SmallBang smallBang;
        ArrayList<String> imagesList;
        LayoutInflater inflater;

        public ImagesAdapter(Activity activity, ArrayList<String>imagesList){
            super(activity);
            this.activity = activity;
            this.imagesList = imagesList;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // SmallBang is attached to the activity's window so it can play its burst animation
            // over the like icon.
            smallBang = SmallBang.attach2Window(activity);
        }
        @Override
        public int getCount() {
            return imagesList.size();
        }

        @Override
        public Object getItem(int i) {
            return imagesList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return imagesList.size();
        }

        @Override
        public void onTaskComplete(String response, String methodName) {

        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            // Same recycling as any holder pattern: children are looked up once per new row and
            // reused through the tag.
            if(convertView==null){
                convertView = inflater.inflate(R.layout.row_home_fragment,null);
                holder = new ViewHolder();
                holder.image  =(ImageView)convertView.findViewById(R.id.image);
                holder.like_icon  =(ImageView)convertView.findViewById(R.id.like_icon);
                holder.share_icon  =(ImageView)convertView.findViewById(R.id.share_icon);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            Log.e("imagePath",imagesList.get(position));
            // The key base is the text after the last slash; for "a/b/x.jpg" it is "x.jpg", so the
            // flag is read from "x.jpg_fav".
            final String imagePath = split_imagePath(imagesList.get(position));
            String imageName_markFav = imagePath + "_fav";
            // "mark" shows the liked icon. "un_mark" shows the unliked icon and removes the entry
            // at this position from the list. Any other value leaves the icon as the recycled row
            // had it.
            if(getString(imageName_markFav).equalsIgnoreCase("mark")){
                holder.like_icon.setImageResource(R.drawable.liked_photo);
            }else if(getString(imageName_markFav).equalsIgnoreCase("un_mark")){
                holder.like_icon.setImageResource(R.drawable.item_like);
                imagesList.remove(position);
            }
            // The list entry now at this position loads into the row image at 600x300,
            // center-cropped, with image_bg shown until it arrives.
            Picasso.with(activity.getApplicationContext())
                    .load(imagesList.get(position))
                    .placeholder(R.drawable.image_bg)
                    .resize(600, 300)
                    .centerCrop()
                    .into(holder.image);
            holder.like_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String image = imagesList.get(position);
                    final String imageName = split_imagePath(image);
                    log("imageName", imageName);
                    // The entry tapped is removed by value once the animation ends, so a second
                    // tap before then removes no other row.
                    smallBang.bang(holder.like_icon, new SmallBangListener() {
                        @Override
                        public void onAnimationStart() {

                        }
                        @Override
                        public void onAnimationEnd() {
                            toast("Removed");
                            imagesList.remove(image);
                            notifyDataSetChanged();
                            writeString(imageName + "_fav", "un_mark");
                            writeString(imageName, "");
                        }
                    });
                }
            });
            holder.share_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The last path segment serves as the photo id in the share text; ".../x.jpg"
                    // gives photo_id=x.jpg. The store link is built from
                    // MainActivity.PACKAGE_NAME.
                    String[] split = imagesList.get(position).split("/");
                    String imageName = split[split.length - 1];
                    log("imageName",imageName);

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "Hi How are you?\nI found this awesome 360 Photo\n" +
                            "photos360://photo360.photovr/photo_id="+imageName+"\nThis photo is part of this app:\n" +
                            "https://play.google.com/store/apps/details?id="+MainActivity.PACKAGE_NAME;
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // createChooser lets the user pick the receiving app, and the intent is
                    // started through the enclosing fragment.
                    MyFavoritesPhoto.this.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                }
            });

            return convertView;
        }
        class ViewHolder{
            ImageView image,like_icon,share_icon;
        }
        /**
         * split("/") drops trailing empty pieces, so "a/b/" gives "b", while a value with no slash
         * is returned whole.
         */
        public String split_imagePath(String data){
            String[] split = data.split("/");
            String imageName = split[split.length - 1];
            log("imageName",imageName);
            return imageName;
        }
    }
}
