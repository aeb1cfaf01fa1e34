package com.tallevel.voicechanger.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tallevel.voicechanger.Recording;
import com.tallevel.voicechanger.RecordingListener;

import java.io.File;

/**
 * The row's action button: remembers the recording in activity.recording and opens its menu, or,
 * when the screen was shown for a result, returns the recording's Uri with RESULT_OK.
 */
class RemoveListener implements RecordingListener {

    final SavedRecordingsActivity activity;

    RemoveListener(SavedRecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecording(Recording recording) {
        activity.recording = recording;
        if (activity.shownForResult) {
            activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(recording.getPath()))));
            activity.finish();
        } else {
            activity.contextMenu.show(recording);
        }
    }
}
