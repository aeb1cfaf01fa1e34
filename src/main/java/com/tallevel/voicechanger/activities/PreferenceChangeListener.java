/*
 * Logs every shared preference change in debug builds and starts a new HrmpUpdateTask only for the
 * key hrmp. Changes to other keys have no further effect.
 */
package com.tallevel.voicechanger.activities;

import android.content.SharedPreferences;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;

class PreferenceChangeListener implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{
    final MainPreferenceActivity activity;

    PreferenceChangeListener(MainPreferenceActivity preferenceActivity)
    {
        activity = preferenceActivity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key)
    {
        if (AppConfig.DEBUG)
        {
            Log.v("VOICE_CHANGER","Preference changed: "+key);
        }

        // Calling equals on the literal means a null key simply fails the test.
        if ("hrmp".equals(key))
        {
            (new HrmpUpdateTask(this)).execute();
        }
    }
}
