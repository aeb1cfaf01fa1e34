/*
 * Ties a temp-file watcher to the cleanup service: each first access schedules another cleanup
 * run, and each stop removes the file from the service's map, stopping the service when the map
 * empties.
 */
package com.tallevel.voicechanger.services;

import android.util.Log;

import com.tallevel.voicechanger.AppConfig;

class ExpiringTempFileWatcher extends TempFileWatcher {
    final ScanTempFilesTask task;

    ExpiringTempFileWatcher(ScanTempFilesTask task, String path){
        super(path);
        this.task = task;
    }

    @Override
    protected void onAccessed(){
        super.onAccessed();

        /*Al accederse el archivo se agenda una nueva ejecución del servicio*/
        DeleteTempFilesService.scheduleCleanup(task.service);
    }

    @Override
    public void onStopped(){
        super.onStopped();

        task.service.fileObservers.remove(path);

        // The service ends only after its last watcher stops.
        if (task.service.fileObservers.size() == 0){
            if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "No more files to observe -> Stop service");

            task.service.stopSelf();
        }
    }
}
