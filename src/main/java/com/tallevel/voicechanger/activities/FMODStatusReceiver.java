/*
 * Listens for status broadcasts from the FMOD service and, once a status of 0 arrives, clears
 * every effect's selection and starts the save step recorded in activity.pendingAction. Values 1
 * to 5 pick an audio share, a video encode, a voice save, a ringtone save or a notification save.
 * Any other value only clears the selection. Each result handler dismisses the loading dialog and
 * resets pendingAction to 0.
 */
package com.tallevel.voicechanger.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.Effect;
import com.trueapp.changevoice.R;
import com.tallevel.voicechanger.ads.SoundSaver;

import java.util.List;

class FMODStatusReceiver extends BroadcastReceiver {

    final MainActivity activity;

    FMODStatusReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored, and a broadcast with no status extra reads as
        // 0, which is treated the same as a real 0.
        if ("broadcast.FMODService.status".equals(intent.getAction())) {
            int status = intent.getIntExtra("extra.FMODService.status", 0);
            if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "MainActivity -> mFMODServiceBroadcastReceiver -> onReceive: " + status);
            if (status == 0)
            {
                // The cast is unchecked, so items must hold only Effect objects;
                // notifyDataSetChanged then redraws the list with no effect highlighted.
                for (Effect effect : (List<Effect>) activity.effectAdapter.items) {
                    effect.setSelected(false);
                }
                activity.effectAdapter.notifyDataSetChanged();

                if (activity.pendingAction == 1)
                {
                    new SaveAudioTask(this).execute();
                }
                else if (activity.pendingAction == 2)
                {
                    // Only the video task is kept in pendingTask, so the activity can reach it
                    // later; SaveVideoTask handles cancellation in onCancelled.
                    activity.pendingTask = new SaveVideoTask(this);
                    activity.pendingTask.execute();
                }
                else if (activity.pendingAction == 3)
                {
                    new SaveVoiceTask(this).execute();
                }
                else if (activity.pendingAction == 4)
                {
                    // The ringtone and notification saves both read OUTPUT_MP3_PATH and differ
                    // only in target file name and result listener.
                    SoundSaver.saveRingtone(activity, AppConfig.OUTPUT_MP3_PATH, "voice_changer_r.mp3", true, activity.getString(R.string.app_name), activity.getString(R.string.app_name), new RecordingSaveResultListener(this));
                }
                else if (activity.pendingAction == 5)
                {
                    SoundSaver.saveNotification(activity, AppConfig.OUTPUT_MP3_PATH, "voice_changer_n.mp3", true, activity.getString(R.string.app_name), activity.getString(R.string.app_name), new NormalSaveResultListener(this));
                }
            }
        }
    }
}
