/*
 * Closes the text-to-speech prompt when its negative button is pressed, then stops and frees the
 * speech helper that opened it.
 */
package com.tallevel.voicechanger.activities;

import android.view.View;

class CancelSpeechClickListener implements View.OnClickListener {

    final TtsResultRunnable parent;

    CancelSpeechClickListener(TtsResultRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        parent.parent.activity.currentDialog.cancel();
        parent.item.cancel();
        parent.item.release();
    }
}
