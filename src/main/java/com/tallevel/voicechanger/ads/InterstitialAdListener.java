package com.tallevel.voicechanger.ads;

import android.util.Log;

import com.tallevel.voicechanger.AppConfig;
import com.google.android.gms.ads.AdListener;

/**
 * Interstitial Ad Listener
 */
class InterstitialAdListener extends AdListener{

        //Parent ad manager
        final AdManager manager;

        //Constructor
        InterstitialAdListener(AdManager manager){
            super();

            this.manager = manager;
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (AppConfig.DEBUG) {
                Log.v(AdManager.LOG_TAG_ID, "Interstitial ad loaded");
            }

            // Lets loadInterstitial start another request.
            manager.interstitialLoading = false;
        }

        @Override
        public void onAdFailedToLoad(int errorCode){
            super.onAdFailedToLoad(errorCode);

            if (AppConfig.DEBUG) {
                Log.v(AdManager.LOG_TAG_ID, "Interstitial ad failed to load");
            }

            manager.interstitialLoading = false;

            // Retries repeat every 1000 ms for as long as loads keep failing; while paused, the
            // retry waits for onResume to clear the flag.
            if (manager.adsEnabled) {
                //Retry to load in a second
                if (manager.paused){
                    manager.reloadPending = true;
                }else {
                    manager.handler.postDelayed(manager.reloadTask, 1000);
                }
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();

            if (AppConfig.DEBUG) {
                Log.v(AdManager.LOG_TAG_ID, "Interstitial ad closed");
            }

            // Cleared before the callback runs so a loadInterstitial call inside it builds a fresh
            // ad.
            manager.interstitialAd = null;
            //Execute pending callback, if any
            if (manager.pendingCallback!=null){
                manager.pendingCallback.run();
            }

            //Reload interstitial
            if (manager.reloadAfterClose && manager.context!=null){
                manager.loadInterstitial(manager.context);
            }
        }
    }
