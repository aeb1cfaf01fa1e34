/*
 * On a reported version change, stores 3 under the preference key rrta asynchronously, whatever
 * the old and new version numbers are.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.ads.PrefsUtils;
import com.tallevel.voicechanger.ads.VersionUpdateListener;

class MainErrorListener implements VersionUpdateListener
{
    final MainActivity activity;

    MainErrorListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public void onVersionChanged(int oldVersion, int currentVersion)
    {
        PrefsUtils.putIntAsync(activity,"rrta",3);
    }
}
