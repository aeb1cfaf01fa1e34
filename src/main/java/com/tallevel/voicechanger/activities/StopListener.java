/*
 * Stops FMODService through the activity, then clears the playing flag of only this row and
 * redraws the list; other rows keep their flags.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.Recording;
import com.tallevel.voicechanger.RecordingListener;

/**
 * Stops the playback of a row's recording.
 */
class StopListener implements RecordingListener {

    final SavedRecordingsActivity activity;

    StopListener(SavedRecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecording(Recording recording) {
        activity.stopFmodService();
        recording.setPlaying(false);
        activity.recordingsAdapter.notifyDataSetChanged();
    }
}
