/*
 * Handles the yes button of the "language not installed" dialog by launching the intent from
 * SpeechHelper.getInstallIntent.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import com.tallevel.voicechanger.SpeechHelper;
import com.trueapp.changevoice.R;

class OpenTtsSettingsClickListener implements DialogInterface.OnClickListener {

    final TtsResultRunnable parent;

    OpenTtsSettingsClickListener(TtsResultRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any exception from startActivity, such as no app handling the intent, is logged and
        // shown as an error toast, so the activity does not crash.
        try {
            parent.parent.activity.startActivity(SpeechHelper.getInstallIntent());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(parent.parent.activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }
}
