/*
 * Builds the toolbar screen, attaches a MediaController to the VideoView, sets the path taken from
 * the intent, and starts playback straight away.
 */
package com.pribeza.dotech.istatussaver.view;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pribeza.dotech.istatussaver.R;

/**
 * Plays the video file whose path comes in the extra "Vplay", with media controls, under a toolbar
 * with a back arrow.
 */
public class Status_VideoPlayer extends ToolbarActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_video_player, R.id.toolbar, "Video");
        videoView = findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        // Anchoring the controller to the video view places the controls over it.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(getIntent().getStringExtra("Vplay"));
        // start is called right after the path is set; VideoView begins playing once the file is
        // prepared.
        videoView.start();
    }
}
