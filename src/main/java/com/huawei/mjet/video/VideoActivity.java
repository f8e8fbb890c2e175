/*
 * Builds a VideoView in code, attaches a MediaController for play and seek controls, and starts
 * playing the URI from the launching intent at once.
 */
package com.huawei.mjet.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the extra "VideoUrl" full screen.
 */
public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("VideoUrl")));
        videoView.start();
    }
}
