package com.tallevel.voicechanger.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.receivers.DeleteTempFilesReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

/**
 * Servicio que busca los archivos temporales que se pueden borrar y genera un FileObserver
 * para cada uno de ellos.
 * Cuando todos los FileObserver son eliminados, el servicio se detiene.
 * La ejecución del servicio se agenda con {@link DeleteTempFilesService#scheduleCleanup(Context)}
 */
public class DeleteTempFilesService extends Service {
    /**
     * Maps each watched file's absolute path to its TempFileWatcher. ScanTempFilesTask fills it,
     * and the service stops once the watcher callbacks have emptied it.
     */
    protected HashMap fileObservers = new HashMap();
    protected Intent lastIntent;

    @Override
    public IBinder onBind(Intent intent){
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "DeleteTempFilesService -> onStartCommand");

        // Kept so onDestroy can release the wake lock taken by DeleteTempFilesReceiver. Only the
        // latest start's intent is held, so an earlier start's wake lock is released here; a sticky
        // restart overwrites it with null.
        if (lastIntent != null) DeleteTempFilesReceiver.completeWakefulIntent(lastIntent);
        lastIntent = intent;

        new ScanTempFilesTask(this).execute();

        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "DeleteTempFilesService -> onDestroy. File observers = " + fileObservers.size());

        /*Se recorre una copia porque al detener cada observer se modifica el mapa*/
        for (String path : new ArrayList<String>((Set<String>)fileObservers.keySet())){
            ((TempFileWatcher)fileObservers.get(path)).stopWatching();
            // ExpiringTempFileWatcher.onStopped already removes this entry during stopWatching, so
            // this remove only matters for other watcher types.
            fileObservers.remove(path);

            if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Stopped and removed: " + path);
        }

        if (lastIntent != null){
            DeleteTempFilesReceiver.completeWakefulIntent(lastIntent);
        }

        super.onDestroy();
    }

    /**
     * Agenda una ejecución para borrar los archivos temporales
     * 10 minutos desde este momento
     * @param context El contexto
     */
    @SuppressLint("NewApi")
    public static void scheduleCleanup(Context context){
        Calendar cal = Calendar.getInstance();
        // 600000 ms is 10 minutes from now.
        cal.add(Calendar.MILLISECOND, 600000);

        Intent intent = new Intent(context, DeleteTempFilesReceiver.class);
        // A category unique to the target time makes every intent distinct, so FLAG_CANCEL_CURRENT
        // never replaces an earlier alarm and each call adds a new one.
        intent.addCategory("unique:"+cal.getTimeInMillis());

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, set() is inexact and may be deferred, so setExact keeps the 10-minute
        // delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        }

        if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Schedule DeleteTempFilesService execution: " + DateFormat.getDateFormat(context).format(cal.getTime()) + String.format(" %02d:%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND)));
    }
}
