/*
 * Shows a video: reads a Uri from the launching intent, attaches playback controls to the layout's
 * VideoView and starts playing at once, without waiting for a tap.
 */
package com.pritevia.load.herold.multebook.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video whose Uri is given in the "uri" extra.
 */
public class DcVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediaplayeractivity);

        VideoView videoView = findViewById(R.id.dcTvVideo);
        // MediaController gives the user pause, play and seek controls over the view.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(getIntent().getParcelableExtra("uri"));
        videoView.start();
    }
}
