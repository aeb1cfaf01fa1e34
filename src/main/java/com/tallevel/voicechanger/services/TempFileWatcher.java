package com.tallevel.voicechanger.services;

import android.os.FileObserver;
import android.os.Handler;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;

/**
 * Observa el acceso a un archivo temporal. Al registrarse el primer acceso o
 * al cumplirse el timeout se ejecutan las tareas correspondientes.
 */

class TempFileWatcher extends FileObserver{
    protected String path;
    protected String name;
    protected boolean accessed;

    protected Runnable timeoutTask = new TimeoutRunnable(this);
    /**
     * Bound to the looper of the creating thread, which is the main thread when ScanTempFilesTask
     * builds watchers.
     */
    protected Handler handler = new Handler();

    public TempFileWatcher(String path){
        super(path, FileObserver.ACCESS);

        this.path = path;
        // Only the last path segment is kept, or the whole string when there is no slash. It is
        // used only in log messages.
        this.name = (path.indexOf("/") != -1)?path.substring(path.lastIndexOf("/")+1):path;
        this.accessed = false;
    }

    /**
     * Este método es llamado cuando se registra la primera interacción con el archivo
     */
    protected void onAccessed(){
    }

    /**
     * Es invocado cuando se detiene el listener
     */
    public void onStopped(){
    }

    /**
     * Registramos la primera interacción con el archivo,
     * ignorando el evento 32768 (IN_IGNORED, el observer fue eliminado)
     */
    @Override
    public void onEvent(int event, String path){
        // FileObserver calls this on its own thread. The accessed flag limits the callback to one,
        // and posting moves it onto the handler's thread.
        if (!accessed && event != 32768){
            accessed = true;

            if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "File access registered (" + event + "): " + name);

            // Read once: stopWatching may clear the field on the main thread meanwhile.
            Handler handler = this.handler;
            if (handler != null) handler.post(new AccessedRunnable(this));
        }
    }

    /**
     * Comenzamos a observar el archivo y programamos el timeout
     */
    @Override
    public void startWatching(){
        super.startWatching();

        if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Watching: " + name);

        // Timeout of 60000 ms, which is one minute, cancelled in stopWatching.
        handler.postDelayed(timeoutTask, 60000L);
    }

    /**
     * Dejar de observar disparará el callback para informar al servicio
     */
    @Override
    public void stopWatching(){
        super.stopWatching();

        // A null handler marks the watcher as stopped, so onStopped runs at most once even if
        // stopWatching is called again from DeleteTempFilesService.onDestroy.
        if (handler != null){
            if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Stop watching: " + name);

            handler.removeCallbacks(timeoutTask);
            handler = null;

            onStopped();
        }
    }
}
