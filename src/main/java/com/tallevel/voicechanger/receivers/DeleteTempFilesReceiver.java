package com.tallevel.voicechanger.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.tallevel.voicechanger.services.DeleteTempFilesService;

/**
 * Fired by the alarm DeleteTempFilesService.scheduleCleanup sets; starts the service under a wake
 * lock, which the service releases in onDestroy.
 */
public class DeleteTempFilesReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(context, DeleteTempFilesService.class));
    }
}
