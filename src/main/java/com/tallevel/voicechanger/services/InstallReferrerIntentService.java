/*
 * Handles the install-referrer broadcast on a worker thread. A non-null referrer extra is stored
 * in preferences and an invitation-accepting job is queued. The receiver's wake lock is then
 * released.
 */
package com.tallevel.voicechanger.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppPreferences;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.jobs.AcceptInvitationJob;
import com.tallevel.voicechanger.receivers.InstallReferrerBroadcastReceiver;

public class InstallReferrerIntentService extends IntentService {
    public InstallReferrerIntentService() {
        super("InstallReferrerService");
    }

    @Override
    protected void onHandleIntent(android.content.Intent intent) {
        String referrer = intent.getStringExtra("referrer");

        if (referrer != null){
            if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Install referrer: " + referrer);

            AppPreferences.setInstallReferrer(this, referrer);

            VoiceChangerApplication.getInstance().getJobManager().addJob(new AcceptInvitationJob());
        }

        // Outside the null check, so it also runs when no referrer is present.
        InstallReferrerBroadcastReceiver.completeWakefulIntent(intent);
    }
}
