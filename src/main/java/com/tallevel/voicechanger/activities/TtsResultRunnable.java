/*
 * Runs on the UI thread after the speech helper reports its setup result, dismissing the loading
 * dialog and then acting on the result code. Code 0 opens the text prompt and wires its buttons to
 * SpeakClickListener and CancelSpeechClickListener. Codes 1, 3 and 4 show a message or question
 * dialog and free the helper, and code 2 only frees it. Any other code only dismisses the loading
 * dialog.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

import com.tallevel.voicechanger.SpeechHelper;
import com.tallevel.voicechanger.ads.DialogUtils;
import com.trueapp.changevoice.R;

class TtsResultRunnable implements Runnable{
    final TtsCallbackListener parent;
    /**
     * Holds the result code passed to onTtsResult.
     */
    final int index;
    final SpeechHelper item;

    TtsResultRunnable(TtsCallbackListener parent, int index, SpeechHelper item) {
        this.parent = parent;
        this.index = index;
        this.item = item;
    }

    public void run() {
        parent.activity.loadingDialog.dismiss();
        switch (index)
        {
            case 0:
                parent.activity.currentDialog = DialogUtils.showPromptDialog(parent.activity, R.string.create_voice_from_text, parent.activity.cachedText, SpeechHelper.getInputType(), null);
                // show() must come before getButton, because an AlertDialog creates its buttons
                // when it is shown. Setting listeners on the buttons replaces the close-on-click
                // behaviour, which lets SpeakClickListener keep the dialog open on empty input.
                parent.activity.currentDialog.show();

                parent.activity.currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SpeakClickListener(this));
                parent.activity.currentDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new CancelSpeechClickListener(this));

                break;

            case 1:
                DialogUtils.createMessageDialog(parent.activity, R.string.error, R.string.make_sure_have_tts_engine).show();
                // The helper is freed while the dialog is still on screen; none of the dialogs
                // shown in these cases use it afterwards.
                item.release();
                break;

            case 2:
                item.release();
                break;

            case 3:
                DialogUtils.showYesNoDialog(parent.activity, null, parent.activity.getString(R.string.language_not_installed) + "\n\n" + parent.activity.getString(R.string.language_download_question), new OpenTtsSettingsClickListener(this)).show();
                item.release();
                break;

            case 4:
                DialogUtils.showYesNoDialog(parent.activity, null, parent.activity.getString(R.string.language_not_supported) + "\n\n" + parent.activity.getString(R.string.language_change_question), new OpenSettingsClickListener(this)).show();
                item.release();
                break;
        }
    }
}
