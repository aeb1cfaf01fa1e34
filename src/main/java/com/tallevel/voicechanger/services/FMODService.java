package com.tallevel.voicechanger.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.LameMp3Encoder;
import com.tallevel.voicechanger.Recorder;
import com.tallevel.voicechanger.RecorderState;
import com.tallevel.voicechanger.ads.EffectMath;
import com.tallevel.voicechanger.ads.PrefsUtils;

import java.io.File;
import java.util.Locale;

import org.fmod.FMOD;

/**
 * Servicio que interactua con FMod a través de llamadas JNI
 * Utilizando este servicio se puede reproducir un archivo de audio
 * agregándole diferentes efectos o grabar a un archivo con efectos.
 */
public class FMODService extends Service{
    static {
        // fmod is loaded before fmod_wrapper so the wrapper's dependency on it is already present.
        System.loadLibrary("fmod");
        System.loadLibrary("fmod_wrapper");
    }

    private native void cBegin(int sampleRate);
    private native void cEnd();
    private native void cUpdate();
    private native int  cGetPosition();
    private native void cSetPosition(int position);
    private native int cGetDSPBufferSize();
    private native int cGetDSPNumBuffers();
    private native void cSetVolume(float volume);
    private native void cAddEffect(int effectIndex, int frequency);
    private native void cRemoveAllDSP();
    private native void cPrepareForPlay(int isNightEffect);
    private native void cPlayPrepared();
    private native boolean cIsPlaying();

     private native float cGetSoundFrequency();
     private native int cGetSoundLength();

    private native boolean cCreateSound(String filename);
    private native boolean cCreateStream(String filename);
    private native void cPause(boolean pause);
    private native void cSetFrequency(float frequency);
    private native void cSetPitchShift(float pitchShift);
    private native void cSetEchoDelay(float delay);
    private native void cSetFileOutput(String filename, int frequency);
    private native void cSetSpeakerOutput();

    /**
     * Set to true only under lock after cBegin, and cleared in onDestroy. Every native wrapper
     * checks it, so calls before init or after shutdown do nothing.
     */
    protected boolean initialized = false;

    protected int soundFrequency = 0; /*Frecuencia en Hz de reproducción del audio inicial*/
    protected int soundLength = 0; /*Tamaño en ms del audio inicial*/
    protected int dspBufferSize = 0; /*Tamaño del buffer de procesamiento de FMod*/

    /**
     * Last status sent: 1 when a task starts, 0 when it ends or the service is destroyed.
     * broadcastStatus repeats this value.
     */
    protected int playbackStatus = 0;

    protected AsyncTask playTask = null; /*Tarea actual de playback/grabación*/
    protected Object lock = new Object(); /*Objeto utilizado para sincronizar el acceso a FMod*/
    protected boolean stopping = false; /*Estado que es puesto en true cuando el servicio fue parado*/

    public static void saveFrequency(Context context, int freq){
        if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMODService -> Frequency saved: " + freq + " Hz");

        PrefsUtils.putInt(context, "recfr", freq);
    }

    public static int loadFrequency(Context context){
            // -1 means no rate has been stored yet.
            int freq = PrefsUtils.getInt(context, "recfr", -1);
            if (freq != -1){
                if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMODService -> Frequency retrieved from preferences: " + freq + " Hz");
            }
            else {
                // The recorder's rate is used and saved only in the INITIALIZING state. Otherwise
                // 44100 is returned without saving, so a later call asks the recorder again.
                Recorder recorder = Recorder.getInstance(false);
                if (recorder.getState() == RecorderState.INITIALIZING){
                    freq = recorder.getSampleRate();

                    if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMODService -> Frequency retrieved from ExtAudioRecorder: " + freq + " Hz");

                    saveFrequency(context, freq);
                }
                else{
                    freq = 44100;

                    if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMODService -> Could not retrieve frequency: " + freq + " Hz");
                }
            }

        return freq;
    }

    @Override
    public IBinder onBind(Intent intent){
        return null;
    }

    /**
     * Para recibir parámetros para la reproducción/grabación es nesario pasar un {@link android.content.Intent}
     * con un action definido al invocar {@link android.content.Context#startService(android.content.Intent)}
     * Los actions definidos para el servicio comienzan con "action.FMODService."
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        // Only onDestroy sets this. EncodeTask reads it to decide whether to restore speaker
        // output.
        this.stopping = false;

        // A null intent does nothing. START_NOT_STICKY means the system does not restart the
        // service to deliver one.
        if (intent != null){
            // The first start initializes FMOD under lock whatever its action. The action checks
            // below still run for that same intent.
            if (!initialized){
                synchronized (lock){
                    FMOD.init(this);
                    cBegin(((PrefsUtils.getBoolean(this, "ltm", false))?loadFrequency(this):0)); /*La frecuencia de grabación solo se pasa si la preferencia "ltm" está activa*/
                    dspBufferSize = cGetDSPBufferSize();
                    int numBuffers = cGetDSPNumBuffers();
                    initialized = true;

                    if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMOD Initialized. DSPBufferLength = " + dspBufferSize + ", DSPNumBuffers = " + numBuffers);

                    if (new File(AppConfig.ORIGIN_SOUND_PATH).exists()){
                        loadSound(AppConfig.ORIGIN_SOUND_PATH);
                    }
                }
            }
            else if ("action.FMODService.loadOriginSound".equals(intent.getAction())){
                loadSound(AppConfig.ORIGIN_SOUND_PATH);
            }

            // Actions are tested independently, and at most one can match an intent.
            if ("action.FMODService.play".equals(intent.getAction())){
                playEffect(intent.getIntExtra("extra.FMODService.effect", 0), 0);
            }

            if ("action.FMODService.play_file".equals(intent.getAction())){
                playFile(intent.getStringExtra("extra.FMODService.filePath"));
            }

            if ("action.FMODService.stop".equals(intent.getAction())){
                if (isPlaying()){
                    pausePlayback();
                }
            }

            if ("action.FMODService.saveAsAudio".equals(intent.getAction())){
                saveAsAudio(intent.getIntExtra("extra.FMODService.effect", 0), 1, intent.getStringExtra("extra.FMODService.mp3Title"));
            }

            if ("action.FMODService.broadcastStatus".equals(intent.getAction())){
                broadcastStatus();
            }
        }

        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy(){
        // stopping is set before the task is cancelled so a running EncodeTask skips reloading.
        // cEnd waits on lock, so it runs only after the task leaves its loop.
        super.onDestroy();

        this.stopping = true;

        if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMODService -> onDestroy");

        stopEncoding();
        playTask = null;

        playbackStatus = 0;

        synchronized (lock){
            initialized = false;
            cEnd();
            FMOD.close();

            if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMod closed");
        }
    }

    /**
     * Notifica a través un actualizacion de estado al activity llamador
     * @param status Estado a notificar
     */
    public void sendStatus(int status){
        sendStatusWithExtras(status, null);
    }

    /**
     * Notifica a través un actualizacion de estado al activity llamador
     * @param status Estado a notificar
     * @param extras Bundle con datos extra a incluir en el broadcast
     */
    public void sendStatusWithExtras(int status, Bundle extras){
        // Stored before broadcasting so a later broadcastStatus reports the same value.
        playbackStatus = status;

        broadcastStatusWithExtras(extras);
    }

    /**
     * Envía un broadcast a través de {@link android.support.v4.content.LocalBroadcastManager}
     * para notificar al activity llamador nuestro estado actual
     */
    public void broadcastStatus(){
        broadcastStatusWithExtras(null);
    }

    /**
     * Envía un broadcast a través de {@link android.support.v4.content.LocalBroadcastManager}
     * para notificar al activity llamador nuestro estado actual y datos extra
     * @param extras Bundle con datos extra a incluir en el broadcast
     */
    public void broadcastStatusWithExtras(Bundle extras){
        Intent intent = new Intent("broadcast.FMODService.status");
        intent.putExtra("extra.FMODService.status", playbackStatus);

        if (extras != null) intent.putExtras(extras);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Setea a la máxima ganancia el volumen e invoca {@link com.tallevel.voicechanger.services.FMODService#cAddEffect(int, int)}
     * que aplica al objeto FMod actual el efecto solicitado
     */
    public void applyVolumeAndEffect(int effectIndex){
        // DSPs are cleared first so effects don't stack across runs. Resetting the frequency
        // undoes any timed changes from a previous effect.
        if (initialized){
            removeAllDsp();
            cSetVolume(1f);
            cSetFrequency(soundFrequency);
            cAddEffect(effectIndex, soundFrequency);
        }
    }

    /**
     * Devuelve los segundos de silencio que se deben agregar al comienzo
     * del audio para un efecto
     * @param effectIndex Efecto
     * @return Segundos de silencio (0 si no hace falta agregar)
     */
    final int getFilterType(int effectIndex){
        switch(effectIndex){
            case 200:
            case 300:
            case 600:
            case 2800:
            case 3100: {return 1;}
            case 1200:
            case 2300: {return 2;}
            case 1300:
            case 1400:
            case 2100: {return 3;}
        }

        return 0;
    }

    Float[] effectParams; /*Parámetros de los efectos que varían con el tiempo*/

    /**
     * Actualiza sobre el sonido los parámetros del efecto que varían con el tiempo
     * @param effectIndex Efecto aplicado sobre el sonido
     * @param ms Milisegundos transcurridos desde el comienzo del audio
     */
    void applyTimedEffect(int effectIndex, long ms){
        if (initialized){
            float value;
            switch (effectIndex){
                case 1600:
                case 2100:
                    // sin(ms * 0.1) has a period of about 62.8 ms, so the pitch toggles roughly
                    // every 31.4 ms.
                    cSetPitchShift(((Math.sin(ms * 0.1f) < 0)?0.85f:0.95f));
                    break;
                case 1800: {
                    // One cycle lasts 3 / 0.025 = 120 ms. For example, ms = 100 gives time 2.5 - 0
                    // = 2.5... then the mod step keeps time in [0, 3).
                    float time = ms * 0.025f;
                    time = time - ((int)time / 3) * 3; /*Ciclo de 3 unidades*/
                    // y = (time - 1)^2: 1 at time 0, 0 at time 1, and below 4 near time 3.
                    float y = time * (time - 2f) + 1f;
                    cSetFrequency(soundFrequency * EffectMath.mapRange(y, 0f, 1f, 0.80f, 0.85f));

                    // The y != 0 test avoids dividing by zero at time 1. Volume is 1.3 / y capped
                    // at 1, so it drops only when y > 1.3.
                    cSetVolume((y != 0)?Math.min(1.0f, 1.3f / y):1.0f);
                    break;
                }
                case 1900:
                    cSetPitchShift(((Math.sin(ms * 0.1f) > 0)?1.15f:1.45f));
                    break;
                case 2000:
                    cSetPitchShift(((Math.sin(ms * 0.1f) > 0)?1.7f:2f));
                    break;
                case 2400:
                    // A period of about 628 ms; the rate swings with [-1, 1] mapped onto [0.85,
                    // 1.5] times the sound rate.
                    value = (float)Math.sin(ms * 0.01f);
                    cSetFrequency(EffectMath.mapRange(value, -1f, 1f, 0.85f, 1.5f) * soundFrequency);
                    break;
                case 2800:
                    value = (float)Math.sin(ms * 0.1f);
                    cSetFrequency(((value > 0)?0.6f:1.4f) * soundFrequency);
                    break;
                // Falls through into 3200 with a final speed factor of 2.5; 3200 alone defaults to
                // 0.25. effectParams must be allocated beforehand: [0] final factor, [1] current
                // rate, [2] acceleration, [3] previous ms, with null meaning not yet set.
                case 3300:
                    effectParams[0] = 2.5f; /*Factor de velocidad final*/
                case 3200: {
                    if (effectParams[0] == null) effectParams[0] = 0.25f; /*Si no se definió el factor de velocidad final se usa 1/4*/

                    /*Aceleración constante calculada a partir de: a = (v^2 - v0^2) / (2 * d)*/
                    if (effectParams[2] == null){
                        // Example: 44100 Hz and 2000 ms give distance 88200 and final speed 11025,
                        // so a = (11025² - 44100²) / 176400 ≈ -10336 per second.
                        float distance = soundFrequency * (soundLength / 1000f); /*Muestras totales del sonido*/
                        float initialSpeed = soundFrequency;
                        float finalSpeed = soundFrequency * effectParams[0];

                        effectParams[2] = (float)((Math.pow(finalSpeed, 2) - Math.pow(initialSpeed, 2)) / (distance * 2f));
                    }

                    if (effectParams[1] == null) effectParams[1] = (float)soundFrequency; /*Si no se definió la frecuencia actual se usa la del audio original*/

                    // Seconds since the previous update; the first call measures from 0.
                    float x = (ms - ((effectParams[3] == null)?0:effectParams[3]))/ 1000f;

                    // Each update adds acceleration times elapsed seconds to the current rate.
                    effectParams[1] += x * effectParams[2];

                    cSetFrequency(effectParams[1]);
                    effectParams[3] = (float)ms;
                    break;
                }
            }
        }
    }

    /**
     * Cancela la tarea actual de reproducción/grabación
     */
    protected void stopEncoding(){
        // cancel(false) does not interrupt. The task loop exits by polling isCancelled, and the
        // encoder is cancelled too so MP3 encoding already in progress stops.
        if (playTask != null && !playTask.isCancelled()){
            playTask.cancel(false);

            LameMp3Encoder.getInstance().cancel();
        }
    }

    /**
     * Reproduce o graba el sonido cargado con el efecto indicado
     * @param effectIndex Efecto a aplicar
     * @param mode 0 para reproducir, 1 para guardar a archivo
     */
    public void playEffect(int effectIndex, int mode){
        saveAsAudio(effectIndex, mode, null);
    }

    /**
     * Reproduce o graba el sonido cargado con el efecto indicado
     * @param effectIndex Efecto a aplicar
     * @param mode 0 para reproducir, 1 para guardar a archivo
     * @param mp3Title Título del tag ID3 del archivo generado
     */
    public void saveAsAudio(int effectIndex, int mode, String mp3Title){
        if (initialized){
            stopEncoding();

            sendStatus(1);

            playTask = new EncodeTask(this, mode, effectIndex, mp3Title);
            playTask.execute(new Integer[]{effectIndex});
        }
    }

    /**
     * Reproduce un archivo de audio sin efectos.
     * El estado de la reproducción se envia a través de
     * broadcasts con {@link android.support.v4.content.LocalBroadcastManager}
     * @param originPath El archivo de audio a reproducir
     */
    public void playFile(String originPath) {
        if (initialized){
            stopEncoding();

            sendStatus(1);

            playTask = new PlayFileTask(this, originPath);
            playTask.execute(new Integer[0]);
        }
    }

    /**
     * Carga el audio para poder ser utilizado por FMOD
     * @param filename Path al archivo de audio
     */
    public boolean loadSound(String filename) {
        boolean success = true;

        if (initialized){
            // The extension test uses the default locale, so ".MP3" also matches. MP3 files are
            // streamed; other files are loaded whole.
            if (filename.toLowerCase(Locale.getDefault()).endsWith(".mp3")){
                if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Creating stream: " + filename);

                success = cCreateStream(filename);
            }
            else {
                if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Creating sound: " + filename);

                success = cCreateSound(filename);
            }

            if (success){
                // The native rate is truncated to whole Hz.
                soundFrequency = (int)cGetSoundFrequency();
                soundLength = cGetSoundLength();

                if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Sound loaded: " + filename + "\n" + soundFrequency + "Hz " + soundLength + " ms");
            }
            else{
                // Zeroed on failure so stale values from a previous sound are not reused.
                soundFrequency = 0;
                soundLength = 0;

                if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Error loading: " + filename);
            }
        }

        return success;
    }

    protected void removeAllDsp(){
        if (initialized){
            cRemoveAllDSP();
        }
    }

    protected void prepareForPlay(int isNightEffect){
        if (initialized){
            cPrepareForPlay(isNightEffect);
        }
    }

    protected void playPrepared(){
        if (initialized){
            cPlayPrepared();
        }
    }

    protected void setFileOutput(String filename, int freq){
        if (initialized){
            cSetFileOutput(filename, freq);
        }
    }

    protected void setSpeakerOutput(){
        if (initialized){
            cSetSpeakerOutput();
        }
    }

    protected boolean isPlaying(){
        return (initialized)?cIsPlaying():false;
    }

    /**
     * Pausa la reproducción actual y cancela la tarea en curso
     */
    protected void pausePlayback(){
        if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMODService -> pause()");
        cPause(true);

        if (initialized){
            stopEncoding();
        }
    }
}
