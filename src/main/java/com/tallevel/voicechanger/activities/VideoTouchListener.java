package com.tallevel.voicechanger.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the video shows the controller. The touch is consumed, so the VideoView does not
 * toggle the controller away again.
 */
class VideoTouchListener implements View.OnTouchListener {
    final VideoActivity activity;

    VideoTouchListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.mediaController.show();
        }
        return true;
    }
}
