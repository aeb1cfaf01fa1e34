package com.tallevel.voicechanger.ads;

/**
 * Reload the interstitial if necessary
 */
class InterstitialReloader implements Runnable {
    //Parent ad manager
    final AdManager manager;

    //Constructor
    InterstitialReloader(AdManager manager){
        this.manager = manager;
    }

    @Override
    public void run() {
        // Does nothing once onDestroy has cleared the manager's context, ending the retry chain.
        if (manager.context!=null){
            manager.loadInterstitial(manager.context);
        }
    }
}
