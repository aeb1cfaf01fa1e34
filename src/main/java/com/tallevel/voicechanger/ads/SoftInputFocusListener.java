/*
 * Keeps the on-screen keyboard shown for a dialog once its attached view gains focus; losing focus
 * changes nothing.
 */
package com.tallevel.voicechanger.ads;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

final class SoftInputFocusListener implements View.OnFocusChangeListener {
    final AlertDialog dialog;

    SoftInputFocusListener(AlertDialog d){ dialog = d; }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            );
        }
    }
}
