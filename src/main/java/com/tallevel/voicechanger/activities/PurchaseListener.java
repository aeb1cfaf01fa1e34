/*
 * Callback of type h for MainActivity. When result.b() returns true and the purchase's b() and c()
 * equal the remove-ads SKU and payload strings, it marks remove-ads as purchased, updates ads from
 * AppPreferences.isAdFree and refreshes the menu labels.
 */
package com.tallevel.voicechanger.activities;

import android.util.Log;

import com.a.a.a.a.h;
import com.a.a.a.a.k;
import com.a.a.a.a.m;
import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppPreferences;
import com.trueapp.changevoice.R;

class PurchaseListener implements h
{
    final MainActivity activity;

    PurchaseListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public void a(k result,m purchase)
    {
        if (AppConfig.DEBUG)
        {
            Log.v("VOICE_CHANGER","MainActivity -> onIabPurchaseFinished: "+result.b());
        }

        if (result.b())
        {

            // Both values must match, so a result carrying any other SKU or payload is ignored.
            if (purchase.b().equals(activity.getString(R.string.iab_sku_remove_ads)) &&
                    purchase.c().equals(activity.getString(R.string.iab_payload_remove_ads)))
            {
                AppPreferences.setRemoveAdsPurchased(activity,true);
                activity.adBanner.setAdsEnabled(activity, !AppPreferences.isAdFree(activity));
                activity.updateMenuLabels();
            }
        }
    }
}
