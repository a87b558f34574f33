/*
 * Fills four text views and a VideoView from the starting intent's extras. It gives the video a
 * MediaController for its playback controls, starts it, and records the intent's id as watched
 * with the favourite manager.
 */
package com.solvino.jakeandamir;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Shows a video's texts and plays its source. Opening it marks the video watched.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.date)).setText(intent.getStringExtra("date"));
        ((TextView) findViewById(R.id.description)).setText(intent.getStringExtra("description"));
        ((TextView) findViewById(R.id.script)).setText(intent.getStringExtra("script"));

        VideoView videoView = (VideoView) findViewById(R.id.video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(intent.getStringExtra("source")));
        videoView.start();

        // A missing id extra reads as 0, which is then recorded as watched like any other id.
        int id = intent.getIntExtra("id", 0);
        FavouriteManager fm = FavouriteManager.getInstance(this);
        // This check keeps an id that is already watched from being added again.
        if (!fm.isWatched(id)) {
            fm.addWatched(id);
        }
    }
}
