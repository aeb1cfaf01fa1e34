/*
 * Receives the entered title, sets pendingAction to 3, shows the loading view and starts the
 * service with the title added under extra.FMODService.mp3Title. The intent given at construction
 * is changed in place.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;

import com.tallevel.voicechanger.ads.StringCallback;

class TitleSelectedListener implements StringCallback
{
    final MainActivity activity;
    final Intent intent;

    TitleSelectedListener(MainActivity mainActivity, Intent serviceIntent)
    {
        activity = mainActivity;
        intent = serviceIntent;
    }

    @Override
    public void onTextEntered(String title)
    {
        activity.pendingAction = 3;
        activity.showLoading();
        intent.putExtra("extra.FMODService.mp3Title",title);
        activity.startService(intent);
    }
}
