/*
 * Cancels the clicked dialog; the prompt dialog uses it for its cancel button.
 */
package com.tallevel.voicechanger.ads;

import android.content.DialogInterface;

final class CancelButtonListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
