/*
 * Handles the yes button of the "language not supported" dialog shown by TtsResultRunnable by
 * opening MainPreferenceActivity from the main activity.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.content.Intent;

class OpenSettingsClickListener implements DialogInterface.OnClickListener {

    final TtsResultRunnable parent;

    OpenSettingsClickListener(TtsResultRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.parent.activity.startActivity(new Intent(parent.parent.activity, MainPreferenceActivity.class));
    }
}
