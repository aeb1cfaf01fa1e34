/*
 * Download listener for the preference screen. It ignores start and update events, and each
 * progress event posts a LocaleLoadRunnable, so the locale list is built on the UI thread whatever
 * thread reports progress.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.DownloadListener;
import com.tallevel.voicechanger.SpeechHelper;

class ProgressListener implements DownloadListener {
    final MainPreferenceActivity activity;

    ProgressListener(MainPreferenceActivity preferenceActivity) {
        activity = preferenceActivity;
    }

    @Override
    public void onDownloadStart(SpeechHelper item) {

    }

    @Override
    public void onDownloadUpdate(SpeechHelper item, int percentComplete) {

    }

    @Override
    public void onDownloadProgress(SpeechHelper item, int percentComplete) {
        activity.runOnUiThread(new LocaleLoadRunnable(this,item));
    }
}
