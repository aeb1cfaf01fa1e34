/*
 * Plays an audio file without an effect on a background thread, holding the service's lock until
 * playback ends or the task is cancelled. Afterwards it reports status 0 on the main thread if
 * nothing is still playing.
 */
package com.tallevel.voicechanger.services;

import android.os.AsyncTask;
import android.os.Bundle;

class PlayFileTask extends AsyncTask<Integer, Void, Bundle>{
    final FMODService service;
    final String path;

    PlayFileTask(FMODService service, String path){
        super();
        this.service = service;
        this.path = path;
    }

    @Override
    protected Bundle doInBackground(Integer... params) {
        synchronized (service.lock){
            service.loadSound(path);

            service.prepareForPlay(0);
            // Index 0 still clears earlier DSPs and resets volume and frequency.
            service.applyVolumeAndEffect(0);
            service.playPrepared();

            while(!isCancelled() && service.isPlaying()){
            }

            return null;
        }
    }

    @Override
    protected void onPostExecute(Bundle extras){
        super.onPostExecute(extras);

        if (!isCancelled()){
            if(!service.isPlaying()){
                service.sendStatusWithExtras(0, extras);
            }
        }
    }
}
