/*
 * Robolectric tests of AdManager's interstitial rules: at most one showing per 180 s, tracked by
 * the static lastInterstitialShown, and a one-second retry after a failed load that runs only
 * while resumed. Main-looper time is moved by idle.
 */
package com.tallevel.voicechanger.ads;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    Context context = RuntimeEnvironment.getApplication();
    AdManager ads = new AdManager(null, null, null, "unit");

    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void interstitialShowsAtMostEveryThreeMinutes() {
        // The static timestamp is cleared before and after, so other tests start with no showing
        // on record.
        AdManager.lastInterstitialShown = null;
        ads.loadInterstitial(context);
        idle(0);
        assertTrue(ads.showInterstitial(context, true));
        idle(0);
        assertTrue(ads.interstitialAd.isLoaded());
        assertFalse(ads.showInterstitial(context, true));
        // Moving the last showing 179 s back still blocks; 180 s allows it.
        AdManager.lastInterstitialShown.add(Calendar.SECOND, -179);
        assertFalse(ads.showInterstitial(context, true));
        AdManager.lastInterstitialShown.add(Calendar.SECOND, -1);
        assertTrue(ads.showInterstitial(context, true));
        AdManager.lastInterstitialShown = null;
    }

    @Test
    public void failedInterstitialRetriesAfterASecondOnlyWhileResumed() {
        ads.loadInterstitial(context);
        ads.interstitialAd = null;
        ads.interstitialListener.onAdFailedToLoad(0);
        idle(999);
        assertNull(ads.interstitialAd);
        idle(1);
        assertNotNull(ads.interstitialAd);

        // While paused, a failure schedules no retry, even after 5 s; resuming must load at once.
        ads.onPause();
        ads.interstitialAd = null;
        ads.interstitialListener.onAdFailedToLoad(0);
        idle(5000);
        assertNull(ads.interstitialAd);
        ads.onResume();
        assertNotNull(ads.interstitialAd);
    }
}
