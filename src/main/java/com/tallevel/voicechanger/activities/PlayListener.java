/*
 * Updates the shared playing flags in the activity's adapter and redraws the list, then starts
 * FMODService with a play intent that carries the file path; StatusReceiver and StopListener clear
 * those flags through the same adapter.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;

import com.tallevel.voicechanger.Recording;
import com.tallevel.voicechanger.RecordingListener;
import com.tallevel.voicechanger.services.FMODService;

/**
 * Plays a row's recording through FMODService; that row alone shows as playing.
 */
class PlayListener implements RecordingListener {

    final SavedRecordingsActivity activity;

    PlayListener(SavedRecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecording(Recording recording) {
        for (Recording rec : activity.recordingsAdapter.items) {
            // The comparison is by identity, so every other row is reset to false, including one
            // that was playing before.
            rec.setPlaying(rec == recording);
        }
        activity.recordingsAdapter.notifyDataSetChanged();

        Intent intent = new Intent(activity, FMODService.class);
        intent.setAction("action.FMODService.play_file");
        // The action string and this extra key have to match the strings the service checks.
        intent.putExtra("extra.FMODService.filePath", recording.getPath());
        activity.startService(intent);
    }
}
