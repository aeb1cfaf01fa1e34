/*
 * Handles the outcome of the ringtone save that FMODStatusReceiver starts for pendingAction 4. It
 * closes the loading dialog, resets pendingAction to 0 and toasts success or error, exactly like
 * NormalSaveResultListener.
 */
package com.tallevel.voicechanger.activities;

import android.widget.Toast;

import com.tallevel.voicechanger.ads.BooleanCallback;
import com.trueapp.changevoice.R;

class RecordingSaveResultListener implements BooleanCallback{

    final FMODStatusReceiver receiver;

    RecordingSaveResultListener(FMODStatusReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onResult(boolean result) {
        receiver.activity.loadingDialog.dismiss();
        receiver.activity.pendingAction = 0;
        Toast.makeText(receiver.activity, receiver.activity.getString(result ? R.string.completed_succefully : R.string.error), Toast.LENGTH_LONG).show();
    }
}
