/*
 * Dialog button handler that sets pendingAction to 4, shows the loading view, then starts the
 * service with the intent captured when the listener was built.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.content.Intent;

class StartServiceClickListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;
    final Intent intent;

    StartServiceClickListener(MainActivity mainActivity, Intent serviceIntent)
    {
        activity = mainActivity;
        intent = serviceIntent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.pendingAction = 4;
        activity.showLoading();
        activity.startService(intent);
    }
}
