/*
 * Posted to the UI thread by ProgressListener so that LocaleLoadTask is created and started there.
 * The new task is kept in the preference activity's loadTask field.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.SpeechHelper;

class LocaleLoadRunnable implements Runnable
{
    final ProgressListener listener;
    final SpeechHelper item;

    LocaleLoadRunnable(ProgressListener progressListener, SpeechHelper speechHelper)
    {
        listener = progressListener;
        item = speechHelper;
    }

    public void run()
    {
        listener.activity.loadTask = new LocaleLoadTask(this);
        listener.activity.loadTask.execute();
    }
}
