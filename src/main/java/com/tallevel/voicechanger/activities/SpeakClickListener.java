/*
 * Handles the positive button of the text prompt. It reads and trims the typed text, keeps it in
 * activity.cachedText so the prompt can be prefilled next time, and passes it to the speech helper
 * with AppConfig.ttsLanguage.
 */
package com.tallevel.voicechanger.activities;

import android.view.View;
import android.widget.EditText;

import com.tallevel.voicechanger.AppConfig;
import com.trueapp.changevoice.R;

class SpeakClickListener implements View.OnClickListener {

    final TtsResultRunnable parent;

    SpeakClickListener(TtsResultRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        EditText editText = parent.parent.activity.currentDialog.findViewById(R.id.inputEditText);
        parent.parent.activity.cachedText = editText.getText().toString().trim();
        // Blank or whitespace-only input does nothing and leaves the dialog open.
        if (parent.parent.activity.cachedText.length() == 0) {
            return;
        }
        parent.parent.activity.currentDialog.dismiss();
        // The loading dialog stays up until a status code reaches TtsStatusRunnable.
        parent.parent.activity.showLoading();
        parent.item.speak(parent.parent.activity.cachedText, AppConfig.ttsLanguage);
    }
}
