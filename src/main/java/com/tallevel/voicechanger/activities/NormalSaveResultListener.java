/*
 * Handles the outcome of the notification save that FMODStatusReceiver starts for pendingAction 5.
 * It closes the loading dialog, resets pendingAction to 0 so nothing stays pending, and shows a
 * success or error toast.
 */
package com.tallevel.voicechanger.activities;

import android.widget.Toast;

import com.tallevel.voicechanger.ads.BooleanCallback;
import com.trueapp.changevoice.R;

class NormalSaveResultListener implements BooleanCallback{

    final FMODStatusReceiver receiver;

    NormalSaveResultListener(FMODStatusReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onResult(boolean result) {
        receiver.activity.loadingDialog.dismiss();
        receiver.activity.pendingAction = 0;
        Toast.makeText(receiver.activity, receiver.activity.getString(result ? R.string.completed_succefully : R.string.error), Toast.LENGTH_LONG).show();
    }
}
