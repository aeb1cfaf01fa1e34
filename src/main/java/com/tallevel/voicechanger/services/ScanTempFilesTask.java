package com.tallevel.voicechanger.services;

import android.os.AsyncTask;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;

import java.io.File;

/**
 * Busca los archivos temporales en el directorio de archivos de la aplicación y genera un objeto
 * {@link com.tallevel.voicechanger.services.TempFileWatcher} para cada uno.
 * Si no hay archivos que observar, el servicio se detiene.
 */
class ScanTempFilesTask extends AsyncTask<Void, Void, File[]> {
    final DeleteTempFilesService service;

    ScanTempFilesTask(DeleteTempFilesService service){
        super();
        this.service = service;
    }

    @Override
    protected File[] doInBackground(Void... v) {
        File tempAudioDir = new File(AppConfig.TEMP_DIR);

        // listFiles returns null if the directory is missing or unreadable. The filter also
        // deletes expired files here, on the background thread.
        return tempAudioDir.listFiles(new TempFileFilter(this));
    }

    @Override
    protected void onPostExecute(File[] result) {
        // The service stops only if this scan found nothing and no watcher remains from an earlier
        // scan.
        if ((result == null || result.length == 0) && service.fileObservers.size() == 0){
            if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "No files to watch for -> Stop service");

            /*No se observará ningún archivo, se detiene el servicio*/
            service.stopSelf();
        }
        else if (result != null){
            for (File file : result){
                String path = file.getAbsolutePath();

                // Paths already watched are skipped so repeated starts never create duplicate
                // observers.
                if (!service.fileObservers.containsKey(path)){
                    // Created on the main thread (onPostExecute), so each watcher's Handler uses
                    // the main looper.
                    TempFileWatcher observer = new ExpiringTempFileWatcher(this, path);
                    service.fileObservers.put(path, observer);

                    observer.startWatching();
                }
            }
        }
    }
}
