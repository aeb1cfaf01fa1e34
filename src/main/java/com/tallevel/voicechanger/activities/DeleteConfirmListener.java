/*
 * Runs when the user confirms deleting a saved recording. The recording is read from the
 * activity's recording field at the moment Yes is tapped, not when the dialog was built.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.trueapp.changevoice.R;

import java.io.File;

/**
 * On Yes, deletes activity.recording's file and its row; shows the no-recordings text when the
 * list becomes empty.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final SavedRecordingsActivity activity;

    DeleteConfirmListener(SavedRecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If the file can't be deleted, the row stays in the list, so the list keeps matching what
        // is on disk.
        if (!new File(activity.recording.getPath()).delete()) {
            Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_LONG).show();
            return;
        }
        activity.recordingsAdapter.items.remove(activity.recording);
        activity.recordingsAdapter.notifyDataSetChanged();
        if (activity.recordingsAdapter.items.isEmpty()) {
            activity.noRecordingsText.setVisibility(View.VISIBLE);
        }
    }
}
