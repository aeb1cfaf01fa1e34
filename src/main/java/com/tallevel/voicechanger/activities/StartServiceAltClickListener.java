/*
 * Dialog button handler that sets pendingAction to 5, shows the loading view and starts the
 * service from the intent stored at construction. StartServiceClickListener does the same with
 * action 4.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.content.Intent;

class StartServiceAltClickListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;
    final Intent intent;

    StartServiceAltClickListener(MainActivity mainActivity, Intent serviceIntent)
    {
        activity = mainActivity;
        intent = serviceIntent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.pendingAction = 5;
        activity.showLoading();
        activity.startService(intent);
    }
}
