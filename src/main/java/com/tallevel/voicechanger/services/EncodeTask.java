/*
 * Plays or renders the loaded sound with an effect on a background thread, holding the service's
 * lock for the whole pass so other FMOD calls wait. In mode 1, output goes to a WAV file and the
 * source may first be padded with silence. After playback it restores the speaker, encodes the WAV
 * to MP3 and tags it, and deletes the outputs if cancelled. During playback the loop feeds elapsed
 * milliseconds to the service's time-varying effect updates. On the main thread, status 0 is
 * broadcast only if the task was not cancelled and nothing is playing.
 */
package com.tallevel.voicechanger.services;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.LameMp3Encoder;
import com.tallevel.voicechanger.ads.WavWriter;
import com.trueapp.changevoice.R;

import java.io.File;
import java.util.Calendar;

import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

/**
 * Tarea que reproduce el sonido con un efecto o lo graba a un archivo MP3,
 * en un thread separado del thread principal.
 * Este AsyncTask tiene un lock sobre FMod para que no se realicen otras operaciones en simultaneo.
 */
class EncodeTask extends AsyncTask<Integer, Void, Bundle>{
    final FMODService service;
    /**
     * 1 renders to file; any other value only plays, and any value except 0 times effects by
     * buffer count rather than wall clock.
     */
    final int mode;
    final int effect;
    final String title;

    EncodeTask(FMODService service, int mode, int effect, String title){
        super();
        this.service = service;
        this.mode = mode;
        this.effect = effect;
        this.title = title;
    }

    @Override
    protected Bundle doInBackground(Integer... params) {
        synchronized (service.lock){
            Bundle extras = new Bundle();

            if (mode == 1){
                service.setFileOutput(AppConfig.OUTPUT_WAV_PATH, service.soundFrequency);

                // getFilterType returns the seconds of silence to prepend; when nonzero the padded
                // copy is loaded and rendered instead of the origin.
                if (service.getFilterType(effect) > 0){
                    if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMODService -> Adding silence seconds...");

                    WavWriter.padWavWithSilence(AppConfig.ORIGIN_SOUND_PATH, service.soundFrequency, AppConfig.PADDED_SOUND_PATH, service.getFilterType(effect));
                    service.loadSound(AppConfig.PADDED_SOUND_PATH);
                }
                else{
                    service.loadSound(AppConfig.ORIGIN_SOUND_PATH);
                }
            }

            if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMODService -> playing...");

            // Passes 1 only for effect 700.
            service.prepareForPlay((effect == 700)?1:0);
            service.applyVolumeAndEffect(effect);
            service.playPrepared();

            long currentMs;
            int totalSamples = 0;
            // For example 1024 samples at 44100 Hz give about 23.2 ms per buffer.
            float msxSample = 1000 * (service.dspBufferSize / (float)service.soundFrequency); /*Milisegundos por buffer de FMod*/

            Calendar cal = Calendar.getInstance();
            // New slots each pass, so effects 3200 and 3300 recompute their acceleration and
            // restart from the sound's own frequency.
            service.effectParams = new Float[10];

            while(!isCancelled() && service.isPlaying()){
                if (mode == 0){
                    currentMs = Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis();
                }
                else{
                    totalSamples++;
                    // Each loop iteration counts as one buffer, e.g. the 100th iteration at 23.22
                    // ms gives 2321 ms after truncation.
                    currentMs = (long)(totalSamples * msxSample);
                }

                service.applyTimedEffect(effect, currentMs);
            }

            if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMODService -> Finished playing...");

            if (mode == 1){
                new File(AppConfig.PADDED_SOUND_PATH).delete();

                // Speaker output and the unpadded origin come back only if the service is not
                // being destroyed.
                if (!service.stopping){
                    service.setSpeakerOutput();
                    service.loadSound(AppConfig.ORIGIN_SOUND_PATH);
                }

                // Encoding is skipped once cancelled, and the WAV is removed right after encoding.
                if (!isCancelled()){
                    if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMODService -> MP3 encoding...");

                    LameMp3Encoder.getInstance().encode(AppConfig.OUTPUT_WAV_PATH, 69, AppConfig.OUTPUT_MP3_PATH, service.soundFrequency);
                    new File(AppConfig.OUTPUT_WAV_PATH).delete();
                }

                if (!isCancelled()){
                    try{
                        if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMODService -> Writing ID3 Tag...");

                        File file = new File(AppConfig.OUTPUT_MP3_PATH);
                        MusicMetadataSet src_set = new MyID3().read(file);

                        MusicMetadata updated = (MusicMetadata) src_set.getSimplified();
                        updated.setArtist(service.getString(R.string.app_name)+" (http://audio-effects.example)");
                        updated.setSongTitle((title != null)?title:"http://audio-effects.example");
                        updated.setComment("http://audio-effects.example");

                        new MyID3().update(file, src_set, updated);
                    }
                    catch (Exception ex){
                        // Tagging errors are printed and ignored, leaving the MP3 untagged.
                        ex.printStackTrace();
                    }
                }

                /*Si se canceló la reproducción/codificación se borran los archivos generados*/
                if (isCancelled()){
                    if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMODService -> Cancelled, deleting files...");

                    new File(AppConfig.OUTPUT_MP3_PATH).delete();
                    new File(AppConfig.OUTPUT_WAV_PATH).delete();
                }
            }

            // Always empty; it only carries through to sendStatusWithExtras.
            return extras;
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
