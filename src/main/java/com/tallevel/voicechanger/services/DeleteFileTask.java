/*
 * Deletes the file at the owner's watcher path on a background thread, then stops that watcher on
 * the main thread.
 */
package com.tallevel.voicechanger.services;

import android.os.AsyncTask;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;

import java.io.File;

class DeleteFileTask extends AsyncTask<Void, Void, Void> {
    final TimeoutRunnable owner;

    DeleteFileTask(TimeoutRunnable owner){
        super();
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... v) {
        if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Deleting file: " + owner.watcher.name);

        File file = new File(owner.watcher.path);
        // The delete result is ignored, so the watcher is stopped whether or not removal worked.
        file.delete();

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

        owner.watcher.stopWatching();
    }
}
