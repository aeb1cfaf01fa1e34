/*
 * Scans the save directory off the main thread and keeps the plain files ending in .mp3 in any
 * letter case. It sorts them with its own compare and wraps each in a Recording. Back on the main
 * thread, it replaces the adapter's items with the result.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.view.View;

import com.tallevel.voicechanger.AppPreferences;
import com.tallevel.voicechanger.Recording;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists the MP3 files of the save directory, newest first, into the adapter; shows the
 * no-recordings text when there are none.
 */
class ListRecordingsTask extends AsyncTask<Void, Void, List<Recording>> implements Comparator<File> {

    final SavedRecordingsActivity activity;

    ListRecordingsTask(SavedRecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<Recording> doInBackground(Void... voids) {
        List<File> files = new ArrayList<File>();
        // listFiles gives null for a missing or unreadable directory; the list then stays empty
        // and the no-recordings text shows.
        File[] all = new File(AppPreferences.getSaveDirectory(activity)).listFiles();
        if (all != null) {
            for (File file : all) {
                // Locale.US keeps the lowercasing free of locale-specific case rules, so
                // "CLIP.MP3" matches.
                if (file.isFile() && file.getName().toLowerCase(Locale.US).endsWith(".mp3")) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, this);
        List<Recording> recordings = new ArrayList<Recording>();
        for (File file : files) {
            recordings.add(new Recording(file));
        }
        return recordings;
    }

    /**
     * Newest first; files of the same time by name, descending (so "voice_1" comes before "voice").
     */
    @Override
    public int compare(File a, File b) {
        // Example: with times 2000 and 1000, Long.compare(2000 for b, 1000 for a) puts the 2000
        // file first; equal times fall through to the names.
        int result = Long.compare(b.lastModified(), a.lastModified());
        return result != 0 ? result : b.getName().compareTo(a.getName());
    }

    @Override
    protected void onPostExecute(List<Recording> recordings) {
        // Clearing before addAll replaces the rows, so running the task again does not duplicate
        // them.
        activity.recordingsAdapter.items.clear();
        activity.recordingsAdapter.items.addAll(recordings);
        activity.recordingsAdapter.notifyDataSetChanged();
        activity.noRecordingsText.setVisibility(recordings.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
