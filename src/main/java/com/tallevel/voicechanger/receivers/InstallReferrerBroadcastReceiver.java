package com.tallevel.voicechanger.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.tallevel.voicechanger.services.InstallReferrerIntentService;

/**
 * Receives the store's install referrer broadcast and hands its extras to
 * InstallReferrerIntentService under a wake lock.
 */
public class InstallReferrerBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, InstallReferrerIntentService.class);
        if (intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        startWakefulService(context, service);
    }
}
