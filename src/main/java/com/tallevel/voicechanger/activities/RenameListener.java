package com.tallevel.voicechanger.activities;

import android.widget.Toast;

import com.tallevel.voicechanger.ads.FileUtils;
import com.tallevel.voicechanger.ads.StringCallback;
import com.trueapp.changevoice.R;

import java.io.File;

/**
 * Renames activity.recording's file to the typed name + ".mp3", made unique in its folder. An
 * empty (trimmed) name, or the current one, changes nothing.
 */
class RenameListener implements StringCallback {

    final SavedRecordingsActivity activity;

    RenameListener(SavedRecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextEntered(String text) {
        String name = text.trim() + ".mp3";
        File file = new File(activity.recording.getPath());
        if (name.equals(".mp3") || name.equals(file.getName())) {
            return;
        }
        File dest = FileUtils.getUniqueFile(file.getParent(), name);
        if (file.renameTo(dest)) {
            activity.recording.setFile(dest);
            activity.recordingsAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }
}
