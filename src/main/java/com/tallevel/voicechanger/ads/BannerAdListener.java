/*
 * AdMob banner listener attached by AdManager.inflateBanner that only logs loads and failures when
 * AppConfig.DEBUG is set. Unlike the interstitial listener, a failed banner load changes no
 * manager state and schedules no retry.
 */
package com.tallevel.voicechanger.ads;

import android.util.Log;

import com.tallevel.voicechanger.AppConfig;
import com.google.android.gms.ads.AdListener;

/**
 * Banner Ad Listener
 */
class BannerAdListener extends AdListener{

        //Parent ad manager
        final AdManager manager;

        //Constructor
        BannerAdListener(AdManager manager){
            super();

            this.manager = manager;
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (AppConfig.DEBUG) {
                Log.v(AdManager.LOG_TAG_ID, "Banner ad loaded");
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode){
            super.onAdFailedToLoad(errorCode);

            if (AppConfig.DEBUG) {
                Log.v(AdManager.LOG_TAG_ID, "Banner ad failed to load");
            }
        }
    }
