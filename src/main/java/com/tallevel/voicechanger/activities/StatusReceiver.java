/*
 * Listens for the service's status broadcasts and, on status 0, resets the playing flag of every
 * row in the shared adapter, then redraws the list.
 */
package com.tallevel.voicechanger.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallevel.voicechanger.Recording;

/**
 * Clears the rows' playing state when FMODService broadcasts status 0 (playback ended).
 */
class StatusReceiver extends BroadcastReceiver {

    final SavedRecordingsActivity activity;

    StatusReceiver(SavedRecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A status broadcast without the extra also reads as 0 through the default, so it counts
        // as playback ended too.
        if ("broadcast.FMODService.status".equals(intent.getAction()) && intent.getIntExtra("extra.FMODService.status", 0) == 0) {
            for (Recording rec : activity.recordingsAdapter.items) {
                rec.setPlaying(false);
            }
            activity.recordingsAdapter.notifyDataSetChanged();
        }
    }
}
