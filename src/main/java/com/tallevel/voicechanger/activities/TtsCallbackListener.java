/*
 * Receives speech-helper callbacks and reposts each result or status onto the UI thread through
 * runOnUiThread, as a TtsResultRunnable or a TtsStatusRunnable. The start event is ignored.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.DownloadListener;
import com.tallevel.voicechanger.SpeechHelper;

class TtsCallbackListener implements DownloadListener {

    final MainActivity activity;

    TtsCallbackListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTtsResult(final SpeechHelper item, final int result) {
        activity.runOnUiThread(new TtsResultRunnable(this, result, item));
    }

    @Override
    public void onTtsStarted(SpeechHelper item) {
    }

    @Override
    public void onTtsStatus(final SpeechHelper item, final int status) {
        activity.runOnUiThread(new TtsStatusRunnable(this, status, item));
    }
}
