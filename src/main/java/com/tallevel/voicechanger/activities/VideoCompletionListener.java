package com.tallevel.voicechanger.activities;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Shows the play button again when the video ends.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoActivity activity;

    VideoCompletionListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.playButton.setVisibility(View.VISIBLE);
    }
}
