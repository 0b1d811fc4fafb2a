/*
 * Plays the video whose URL arrives in the intent extra named by
 * SocialVideosFragment.videoPath_plain, in a VideoView that is the whole content view, with the
 * standard play, pause and seek controls. Playback starts as soon as the screen is created.
 */
package com.drarerio.photos360.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.drarerio.photos360.FrameUtils.MyActivity;
import com.drarerio.photos360.fragment.SocialVideosFragment;

/**
 * Plays a plain (2D) social video from its URL.
 */
public class Player2dActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(SocialVideosFragment.videoPath_plain)));
        videoView.start();
    }

    @Override
    public void onTaskComplete(String result, String key) {

    }
}
