/*
 * Drives the recording clock. Each tick shows the elapsed seconds and, when the bar is
 * determinate, the percentage done. On finish it stops the recording by acting as a record button
 * click.
 */
package com.tallevel.voicechanger.activities;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import com.tallevel.voicechanger.AppConfig;

class RecordCountDownTimer extends CountDownTimer
{
    final MainActivity activity;
    protected long totalMillis;

    public RecordCountDownTimer(final MainActivity mainActivity, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        activity = mainActivity;
        totalMillis = millisInFuture;
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        long elapsed = totalMillis - millisUntilFinished;
        // Elapsed time is rounded to whole seconds. With 120000 ms total and 89400 ms left,
        // elapsed is 30600 ms, shown as 31 s, and progress is 25 since 25.5 is truncated.
        int lastText = Math.round((elapsed)/1000f);
        activity.updateTimeDisplay(lastText);
        if (!activity.recordingProgressBar.isIndeterminate())
        {
            int progress = (int) (((float) elapsed / (float) totalMillis) * 100);
            activity.recordingProgressBar.setProgress(progress);
        }

        // In the free build, the increase-recording layout appears only for a 120000 ms timer,
        // from 60 s onward, while recordingState is 1.
        if (AppConfig.FREE_VERSION && totalMillis == 120000L && lastText >= 60 && activity.recordingState == 1) {
            activity.increaseRecordingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinish()
    {
        if (AppConfig.DEBUG)
        {
            Log.v("VOICE_CHANGER","MainActivity -> RecordCountDownTimer -> onFinish");
        }
        //Stop the recording
        activity.recordImageButton_Click(activity.recordImageButton);
    }
}
