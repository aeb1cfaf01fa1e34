/*
 * Callback of type j for MainActivity. When result.b() returns true, it stores inventory.a() for
 * the remove-ads SKU as the remove-ads purchased flag, then enables or disables ads from
 * AppPreferences.isAdFree and refreshes the menu labels. When result.b() is false, nothing
 * changes.
 */
package com.tallevel.voicechanger.activities;

import android.util.Log;

import com.a.a.a.a.j;
import com.a.a.a.a.k;
import com.a.a.a.a.l;
import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppPreferences;
import com.trueapp.changevoice.R;

class InventoryListener implements j
{
    final MainActivity activity;

    InventoryListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public void a(k result,l inventory)
    {
        if (AppConfig.DEBUG)
        {
            Log.v("VOICE_CHANGER","MainActivity -> onQueryInventoryFinished");
        }

        if (result.b())
        {
            AppPreferences.setRemoveAdsPurchased(activity,inventory.a(activity.getString(R.string.iab_sku_remove_ads)));
            activity.adBanner.setAdsEnabled(activity, !AppPreferences.isAdFree(activity));
            activity.updateMenuLabels();
        }
    }
}
