/*
 * Decides, for each entry of the temp directory listing, which files get a watcher: only regular
 * files matching voice-changer-*.mp3 are considered, and age is measured from last modification.
 */
package com.tallevel.voicechanger.services;

import android.util.Log;

import com.tallevel.voicechanger.AppConfig;

import java.io.File;
import java.io.FileFilter;
import java.util.Calendar;

/**
 * Acepta los MP3 temporales modificados hace más de 10 minutos
 * y borra los modificados hace más de un día.
 */
class TempFileFilter implements FileFilter{
    final ScanTempFilesTask task;

    TempFileFilter(ScanTempFilesTask task){
        this.task = task;
    }

    @Override
    public boolean accept(File file){
        boolean accepted = false;

        if (file.isFile() && file.getName().matches("voice-changer-.*\\.mp3")) {
            if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Checking: " + file.getName() + " (" + (Calendar.getInstance().getTimeInMillis() - file.lastModified()) + " ms)");

            // 600000 ms is 10 minutes and 86400000 ms is 24 hours; e.g. a file modified 2 hours
            // ago is accepted, one modified 30 hours ago is deleted and rejected, and one 5
            // minutes old is rejected untouched.
            if (Calendar.getInstance().getTimeInMillis() - file.lastModified() > 600000L) {
                if (Calendar.getInstance().getTimeInMillis() - file.lastModified() > 86400000L) {
                    if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Deleting old file: " + file.getAbsolutePath());

                    file.delete();
                }
                else{
                    accepted = true;
                }
            }
        }
        return accepted;
    }
}
