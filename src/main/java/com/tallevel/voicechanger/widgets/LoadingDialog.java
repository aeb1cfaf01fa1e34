/*
 * Builds an indeterminate progress dialog through the static factory; the plain constructor
 * applies none of the factory's settings.
 */
package com.tallevel.voicechanger.widgets;

import android.app.ProgressDialog;
import android.content.Context;

import com.trueapp.changevoice.R;

/**
 * A spinner dialog; when cancelable, Back cancels it (and runs its OnCancelListener).
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog create(Context context, String title, String message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        // A null or empty title is replaced by the app name.
        dialog.setTitle(title == null || title.length() == 0 ? context.getString(R.string.app_name) : title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        // A touch outside does not dismiss it, even when it is cancelable, so Back is the only way
        // to cancel it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
