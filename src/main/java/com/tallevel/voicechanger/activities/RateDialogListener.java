/*
 * Click handler for the rate prompt shown from the drawer. Whenever it fires, it records
 * acceptance through AppRater.acceptRating.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

import com.tallevel.voicechanger.ads.AppRater;

class RateDialogListener implements DialogInterface.OnClickListener
{
    final DrawerToggle toggle;

    RateDialogListener(DrawerToggle drawerToggle)
    {
        toggle = drawerToggle;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        AppRater.acceptRating(toggle.activity);
    }
}
