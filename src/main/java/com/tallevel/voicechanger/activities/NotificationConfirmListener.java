package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import com.tallevel.voicechanger.ads.BooleanCallback;
import com.tallevel.voicechanger.ads.SoundSaver;
import com.trueapp.changevoice.R;

import java.io.File;

/**
 * On Yes, copies activity.recording into the notification sounds (the recording stays) and sets
 * it as the notification sound; the result shows in a toast.
 */
class NotificationConfirmListener implements DialogInterface.OnClickListener, BooleanCallback {

    final SavedRecordingsActivity activity;

    NotificationConfirmListener(SavedRecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String path = activity.recording.getPath();
        SoundSaver.saveNotification(activity, path, new File(path).getName(), false, activity.recording.getTitle(), activity.getString(R.string.app_name), this);
    }

    @Override
    public void onResult(boolean result) {
        Toast.makeText(activity, activity.getString(result ? R.string.completed_succefully : R.string.error), Toast.LENGTH_LONG).show();
    }
}
