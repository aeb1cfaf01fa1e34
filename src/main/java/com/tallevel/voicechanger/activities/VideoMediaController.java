package com.tallevel.voicechanger.activities;

import android.content.Context;
import android.view.View;
import android.widget.MediaController;

/**
 * The playback controller of VideoActivity. Shown while the video plays (a replay), it hides the
 * activity's play button.
 */
class VideoMediaController extends MediaController {
    final VideoActivity activity;

    VideoMediaController(Context context, VideoActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        if (activity.videoView.isPlaying()) {
            activity.playButton.setVisibility(View.GONE);
        }
    }
}
