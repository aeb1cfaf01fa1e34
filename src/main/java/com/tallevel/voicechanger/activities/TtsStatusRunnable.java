/*
 * Handles synthesis status codes on the UI thread. Code 1 is an error: it dismisses the loading
 * dialog, frees the helper and shows a toast. Code 2 does the same without the toast. Code 0
 * starts a RenameFileTask kept in activity.renameTask, and other codes do nothing.
 */
package com.tallevel.voicechanger.activities;

import android.widget.Toast;

import com.tallevel.voicechanger.SpeechHelper;
import com.trueapp.changevoice.R;

class TtsStatusRunnable implements Runnable {
    final TtsCallbackListener parent;
    final int index;
    final SpeechHelper item;

    TtsStatusRunnable(TtsCallbackListener parent, int index, SpeechHelper item) {
        this.parent = parent;
        this.index = index;
        this.item = item;
    }

    public void run() {
        if (index == 1)
        {
            parent.activity.loadingDialog.dismiss();
            item.release();
            Toast.makeText(parent.activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
        else if (index == 2)
        {
            parent.activity.loadingDialog.dismiss();
            item.release();
        }
        else if (index == 0)
        {
            // Unlike codes 1 and 2, this path leaves both the loading dialog and the helper as
            // they are.
            parent.activity.renameTask = new RenameFileTask(this);
            parent.activity.renameTask.execute();
        }
    }
}
