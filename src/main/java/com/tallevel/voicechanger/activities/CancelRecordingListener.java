/*
 * Runs when the recording dialog is cancelled. It resets MainActivity's pendingAction to 0, stops
 * FMODService and winds down the activity's background work: the pending, URI and import tasks are
 * cancelled and cleared, and the speech helper is stopped and shut down.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.tallevel.voicechanger.services.FMODService;

class CancelRecordingListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;

    CancelRecordingListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.pendingAction = 0;

        //Stop Service
        activity.stopService(new Intent(activity, FMODService.class));

        // cancel(true) lets the task's worker thread be interrupted. The field is then set to
        // null, so the activity no longer holds a running task.
        if (activity.pendingTask != null && !activity.pendingTask.isCancelled()) {
            activity.pendingTask.cancel(true);
            activity.pendingTask = null;
        }

        if (activity.uriTask != null && !activity.uriTask.isCancelled()) {
            activity.uriTask.cancel(true);
            activity.uriTask = null;
        }

        if (activity.speechHelper != null) {
            activity.speechHelper.stop();
            activity.speechHelper.shutdown();
        }

        if (activity.importTask != null && !activity.importTask.isCancelled()) {
            activity.importTask.cancel(true);
            activity.importTask = null;
        }
    }
}
