package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

import java.io.File;

/**
 * The confirmed delete of VideoActivity: deletes the video file and closes the screen.
 */
class DeleteVideoClickListener implements DialogInterface.OnClickListener {
    final VideoActivity activity;

    DeleteVideoClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new File(activity.videoPath).delete();
        activity.finish();
    }
}
