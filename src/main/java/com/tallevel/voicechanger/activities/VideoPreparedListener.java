package com.tallevel.voicechanger.activities;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Once the video is ready: attaches the controller to the VideoView, hides the play button and
 * starts playback.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoActivity activity;

    VideoPreparedListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.mediaController.setMediaPlayer(activity.videoView);
        activity.mediaController.setAnchorView(activity.videoView);
        activity.videoView.setMediaController(activity.mediaController);
        activity.playButton.setVisibility(View.GONE);
        activity.videoView.start();
    }
}
