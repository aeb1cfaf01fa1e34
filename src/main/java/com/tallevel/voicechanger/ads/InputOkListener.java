/*
 * Reads the prompt's text field when OK is clicked and passes its contents to the callback; a null
 * callback makes the click do nothing.
 */
package com.tallevel.voicechanger.ads;

import android.content.DialogInterface;
import android.widget.EditText;

final class InputOkListener implements DialogInterface.OnClickListener {
    final StringCallback callback;
    final EditText input;

    InputOkListener(StringCallback cb, EditText edittext){
        callback = cb;
        input = edittext;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is read at click time, so it includes any edits the user made.
        if (callback != null) {
            callback.onTextEntered(input.getText().toString());
        }
    }
}
