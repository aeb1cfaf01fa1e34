/*
 * Click handler that finishes MainPreferenceActivity, closing the preferences screen when the
 * bound view is tapped.
 */
package com.tallevel.voicechanger.activities;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
    final MainPreferenceActivity activity;

    FinishClickListener(MainPreferenceActivity preferenceActivity)
    {
        activity = preferenceActivity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
