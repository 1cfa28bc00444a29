package com.evmenex.Vaish_School_Gohana;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evmenex.Vaish_School_Gohana.Common.FullScreenMediaController;
import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;

public class PlayVideoByUrlActivity extends AppCompatActivity {

    private VideoView videoView;
    private MediaController mediaController;
    private Context _context = PlayVideoByUrlActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video_by_url);
        //use the last stored url when none is passed
        String url = getIntent().getStringExtra("url");
        if (url == null) url = "";
        if (url.equalsIgnoreCase("")) {
            url = MySharedPref.getVideoUrl(_context);
        } else {
            MySharedPref.setVideoUrl(_context, url);
        }


        videoView = findViewById(R.id.videoView);

        //hide status bar and action bar for full screen
        if ("y".equals(getIntent().getStringExtra("fullScreenInd"))) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().hide();
        }

        //set the video uri for video view
        Uri uri = Uri.parse(url);
        videoView.setVideoURI(uri);

        mediaController = new FullScreenMediaController(PlayVideoByUrlActivity.this);

        //set the media controller in the VideoView
        mediaController.setAnchorView(videoView);

        videoView.setMediaController(mediaController);

        //start the video
        videoView.start();

    }
}
