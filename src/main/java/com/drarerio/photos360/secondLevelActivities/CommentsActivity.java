/*
 * Shows the comments of one photo and lets a logged-in user post a new one. onCreate takes the
 * photo id and a serialized comment list from the launching Intent and binds that list to a
 * CommentsAdapter. Send checks its inputs, stamps the device time and calls comment_webService. On
 * a "true" status that method appends to the same list and refreshes the adapter, so the list
 * shown and the list appended to must be one object.
 */
package com.drarerio.photos360.secondLevelActivities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarerio.photos360.FrameUtils.MyActivity;
import com.drarerio.photos360.FrameUtils.StringUtils;
import com.drarerio.photos360.R;
import com.drarerio.photos360.adapter.CommentsAdapter;
import com.drarerio.photos360.gitApi;
import com.drarerio.photos360.model.CommentsModel;
import com.drarerio.photos360.retrofitModelClass.Comments_RetroModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommentsActivity extends MyActivity{
    private CommentsAdapter commentsAdapter;
    private ArrayList<CommentsModel> commentsList;
    private ListView commentsListView;
    private EditText commentInput;
    private ImageView sendBtn,backBtn,leftBtn;
    private Bundle bundle;
    private String photo_id="";
    private ProgressDialog comment_dialog;
    private Toolbar toolbar;
    private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        setToolbar();
        // The extras replace this empty list when they exist, and only then is an adapter created
        // and attached.
        commentsList=new ArrayList<>();
        commentsListView=(ListView)findViewById(R.id.commentsListView);
        commentInput=(EditText)findViewById(R.id.commentInput);
        sendBtn=(ImageView)findViewById(R.id.sendBtn);
        backBtn=(ImageView)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bundle=getIntent().getExtras();
        if(bundle!=null){
            // photo_id keeps its empty default when there are no extras, and the send handler
            // treats that as an error.
            photo_id=bundle.getString("photo_id");
            log("photo_id",photo_id);
            commentsList= (ArrayList<CommentsModel>) bundle.getSerializable("commentList");
            commentsAdapter=new CommentsAdapter(CommentsActivity.this,commentsList);
            commentsListView.setAdapter(commentsAdapter);
        }
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: login, then empty input, then missing photo id, so a
                // logged-out user sees the login message even with text typed.
                if(getBoolean("loggedIn")){
                    if(TextUtils.isEmpty(commentInput.getText().toString())){
                        toast("Nothing found to comment");
                    }else if(photo_id.equalsIgnoreCase("")){
                        toast("Some Problem Occured");
                    }else{
                        // The time comes from the device when send is tapped, not from the server,
                        // on a 24-hour clock, so a 4 p.m. tap records hour 16.
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String formattedDate = df.format(c.getTime());
                        comment_webService(formattedDate);
                    }
                }else{
                    toast(R.string.login_required);
                }
            }
        });
    }
    public void comment_webService(final String date){
        // Each send makes a new dialog; if showing it fails, the error is only printed and the
        // request still goes out.
        comment_dialog=new ProgressDialog(CommentsActivity.this);
        comment_dialog.setMessage("Please wait for few seconds...");
        comment_dialog.setCanceledOnTouchOutside(false);
        try{
            comment_dialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(StringUtils.BASE_URL).build();
        gitApi git= restAdapter.create(gitApi.class);
        // Sends the values getString returns for userId and sessionId, the photo id and the
        // current input text. Retrofit 1 on Android runs this callback on the main thread, which
        // the view updates inside it rely on.
        git.commentimage(getString("userId"),getString("sessionId"),photo_id,commentInput.getText().toString(), new retrofit.Callback<Comments_RetroModel>() {
            @Override
            public void success(Comments_RetroModel comments_retroModel, Response response) {
                comment_dialog.dismiss();
                // Status is matched ignoring case: "true" appends locally, "false" shows a fixed
                // error, and any other value shows the server's own message.
                if (comments_retroModel.getStatus().equalsIgnoreCase("true")) {
                    log("url",response.getUrl());
                    toastSnack("Commented Successfully");
                    // The text is read from the input again at response time, so the comment must
                    // be added before the field is cleared below. The comment id is left empty.
                    commentsList.add(new CommentsModel(getString("userId"),getString("userName"),getString("userImage"),"",commentInput.getText().toString(),date));
                    commentsAdapter.notifyDataSetChanged();
                    commentInput.setText("");
                    commentInput.setHint("Comment Here...");
                } else if(comments_retroModel.getStatus().equalsIgnoreCase("false")){
                    log("url",response.getUrl());
                    toast("Some Error Occured");
                } else{
                    log("url",response.getUrl());
                    toast(comments_retroModel.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                log("url",error.getUrl());
                toast("Error in Connection");
                comment_dialog.dismiss();
            }
        });
    }
    @Override
    public void onTaskComplete(String result, String key) {

    }
    /**
     * Must run after setContentView, because it looks up the toolbar in that layout. Its left
     * button finishes the activity, as backBtn does.
     */
    public void setToolbar(){
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        title=(TextView)toolbar.findViewById(R.id.textTitle);
        title.setTypeface(getFonts());
        title.setText("Comments");
        leftBtn=(ImageView)toolbar.findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.back_icon);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
