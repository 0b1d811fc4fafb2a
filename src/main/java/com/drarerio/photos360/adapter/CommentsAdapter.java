/*
 * Binds a list of CommentsModel entries to list rows, each showing the commenter's picture, name,
 * comment text and timestamp. getView builds a row only when no recycled view is passed in, and
 * caches the row's child views in a ViewHolder stored as the row's tag. It then fills those views
 * from the entry at that position, and setImage loads the picture through Picasso.
 */
package com.drarerio.photos360.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarerio.photos360.FrameUtils.MyBaseAdapter;
import com.drarerio.photos360.R;
import com.drarerio.photos360.model.CommentsModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CommentsAdapter extends MyBaseAdapter {
    /**
     * The list passed to the constructor is kept as the same object, so changes the caller makes
     * show up on the next getCount or getView call.
     */
    ArrayList<CommentsModel> commentsList;
    Activity activity;
    LayoutInflater inflater;
    public CommentsAdapter(Activity activity, ArrayList<CommentsModel>commentsList){
        super(activity);
        this.activity = activity;
        this.commentsList = commentsList;
        // The inflater is fetched once here, so each getView call reuses it.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return commentsList.size();
    }

    @Override
    public Object getItem(int i) {
        return commentsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return commentsList.size();
    }

    @Override
    public void onTaskComplete(String response, String methodName) {

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null convertView means there is no row to recycle. The row is inflated, its children
        // are looked up once and the getFonts typeface is set only here, so recycled rows keep
        // that typeface.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.row_comments,null);
            holder = new ViewHolder();
            holder.user_image = (ImageView)convertView.findViewById(R.id.user_image);
            holder.user_name = (TextView)convertView.findViewById(R.id.user_name);
            holder.user_name.setTypeface(getFonts());
            holder.comment_text = (TextView) convertView.findViewById(R.id.comment_text);
            holder.comment_text.setTypeface(getFonts());
            holder.timeText = (TextView)convertView.findViewById(R.id.comment_time);
            holder.timeText.setTypeface(getFonts());
            convertView.setTag(holder);
        }else{
            // A recycled row carries the holder set as its tag, which skips the findViewById
            // lookups.
            holder = (ViewHolder)convertView.getTag();
        }
        // Every view is set on each call, because a recycled row still shows the data of the
        // position it last displayed.
        setImage(holder.user_image,position,R.drawable.comment_user_placeholder);
        holder.user_name.setText(commentsList.get(position).getCommented_user_name());
        holder.comment_text.setText(commentsList.get(position).getComment_text());
        holder.timeText.setText(commentsList.get(position).getComment_timestamp());
        return convertView;
    }

    class ViewHolder{
        ImageView user_image;
        TextView user_name,comment_text,timeText;
    }
    /**
     * Picasso shows placeholderId until the commenter image URL at that position has loaded, then
     * scales the image to 50x50 and center-crops it to fill the square.
     */
    public void setImage(ImageView imageView,int position,int placeholderId){
        Picasso.with(activity.getApplicationContext())
                .load(Uri.parse(commentsList.get(position).getCommented_user_image()))
                .placeholder(placeholderId)
                .resize(50,50)
                .centerCrop()
                .into(imageView);
    }
}
