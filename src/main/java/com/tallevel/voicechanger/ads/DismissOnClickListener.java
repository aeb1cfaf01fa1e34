package com.tallevel.voicechanger.ads;

import android.content.DialogInterface;

/**
 * Dismiss dialog when the button is clicked
 */
final class DismissOnClickListener implements DialogInterface.OnClickListener {
    /**
     * OK button of the changelog dialog, which can't be cancelled otherwise.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
