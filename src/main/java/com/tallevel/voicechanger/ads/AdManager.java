package com.tallevel.voicechanger.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallevel.voicechanger.AppConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

/**
 * Show ads and handle the basic logic with interstitials and banners
 */
public class AdManager {

    /**
     * Id for LOG Tag
     */
    protected static final String LOG_TAG_ID = "VOICE_CHANGER";

    /**
     * Time when the last interstitial was shown, in a static variable to keep between different activities
     */
    protected static Calendar lastInterstitialShown = null;

    /**
     * Banner ad
     */
    protected AdView adView;

    /**
     * Ad placeholder to make sure layout is same whether ads are on or off
     */
    protected View placeholderView;

    /**
     * Interstitial ad
     */
    protected InterstitialAd interstitialAd;

    /**
     * Container to place the ad is
     */
    protected ViewGroup container;

    /**
     * Banner layout id (layout with the banner)
     */
    protected Integer bannerLayoutId;

    /**
     * Interstitial ad unit id
     */
    protected String adUnitId;

    /**
     * Reload interstitial task
     */
    protected Runnable reloadTask = new InterstitialReloader(this);

    /**
     * Interstitial listener
     */
    protected AdListener interstitialListener = new InterstitialAdListener(this);

    /**
     * Banner listerner
     */
    protected AdListener bannerListener = new BannerAdListener(this);

    /**
     * Handler to delay reloads
     */
    protected Handler handler;

    /**
     * Context for inmediate reloads
     */
    protected Context context;

    /**
     * Indicates if interstitial is currently loading
     */
    protected boolean interstitialLoading;

    /**
     * Indicates if we need to reload the interstitial as soon as the paused state is cleared
     */
    protected boolean reloadPending;

    /**
     * Indicates if we need to reload as soon as the interstitial is closed
     */
    protected boolean reloadAfterClose;

    /**
     * Indicates whether ads are enabled or disabled
     */
    protected boolean adsEnabled;

    /**
     * Indicates whether the ad manager is paused or not
     */
    protected boolean paused;

    /**
     * Callback pending 
     */
    protected Runnable pendingCallback;

    /**
     * Constructor
     * @param container - the parent container for the banner view
     * @param placeholderView - the placeholder view for the banner
     * @param bannerLayoutId - layout with the banner
     * @param adUnitId - ad unit id for the interstitial
     */
    public AdManager(ViewGroup container, View placeholderView, Integer bannerLayoutId, String adUnitId){
        this.bannerLayoutId = bannerLayoutId;
        this.container = container;
        this.placeholderView = placeholderView;
        this.adUnitId = adUnitId;

        //Ads are enabled by default
        adsEnabled = true;
        paused = false;
        reloadPending = false;
        interstitialLoading = false;
        reloadAfterClose = false;

        // Needs a Looper on the constructing thread; delayed interstitial retries are posted to
        // it.
        handler = new Handler();

        // Runs after the fields above are set, since it reads container and bannerLayoutId.
        inflateBanner();
    }

    /**
     * Inflate the banner and set the listener
     */
    protected void inflateBanner(){
        //Banner
        if (container!=null && bannerLayoutId!=null){
            // With a root given, inflate attaches the layout and returns the root itself, so child
            // 0 is the new banner only while the container holds no earlier children, and it must
            // be an AdView.
            ViewGroup bannerContainer = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(bannerLayoutId, container);
            adView = (AdView)bannerContainer.getChildAt(0);
            adView.setAdListener(bannerListener);
        }
    }

    /**
     * To be called when the configuration of the containing activity changes, to make sure the banner is recreated based on the latest configuration
     */
    public void onConfigurationChanged(Configuration config){
        if (adView!=null){
            if (AppConfig.DEBUG){
                Log.v(LOG_TAG_ID, "Recreating banner...");
            }

            ((ViewGroup)adView.getParent()).removeView(adView);
            adView.destroy();

            // The old banner was removed first so the newly inflated one becomes child 0 of the
            // container.
            inflateBanner();

            // Reapplies the current state to the new banner; adView now refers to the newly
            // inflated view.
            setAdsEnabled(adView.getContext(), adsEnabled);
        }
    }

    /**
     * Show or hide the ad
     * @param context - screen context
     * @param enabled - true if the ad will be shown, false otherwise
     */
    public void setAdsEnabled(Context context, boolean enabled){
        if (AppConfig.DEBUG) {
            Log.v(LOG_TAG_ID, enabled ? "Ads enabled" : "Ads disabled");
        }

        adsEnabled = enabled;

        if (adsEnabled){
            //Show placeholder
            if (placeholderView!=null && placeholderView.getVisibility() != View.VISIBLE) {
                placeholderView.setVisibility(View.VISIBLE);
            }

            //Show banner
            if (adView!=null && adView.getVisibility() != View.VISIBLE) {
                // Loading happens only on a change to visible, so repeated enable calls don't
                // request another banner.
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(buildAdRequest());

                if (AppConfig.DEBUG) {
                    Log.v(LOG_TAG_ID, "Loading banner ad...");
                }
            }
        }else{
            //Hide placeholder
            if (placeholderView!=null && placeholderView.getVisibility() != View.GONE) {
                placeholderView.setVisibility(View.GONE);
            }

            //Hide banner
            if (adView!=null && adView.getVisibility() != View.GONE) {
                adView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Return true if ads are enabled, false otherwise
     */
    public boolean isAdsEnabled(){
        return adsEnabled;
    }

    /**
     * Request an interstitial ad, keeping last ad
     * @param context - screen context
     */
    public void loadInterstitial(Context context){
        // Kept for retries after a failure and reloads after close; onDestroy clears it.
        this.context = context;

        // Drops any queued retry so it can't start a second request after this one.
        handler.removeCallbacks(reloadTask);

        if (adsEnabled && adUnitId!=null){
            // A new ad is created only when none exists, or isLoaded() is false and no request is in
            // flight; InterstitialAdListener clears interstitialLoading on load or failure.
            if (interstitialAd == null || (!interstitialAd.isLoaded() && !interstitialLoading)){
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(adUnitId);
                interstitialAd.setAdListener(interstitialListener);
                interstitialLoading = true;
                interstitialAd.loadAd(buildAdRequest());

                if (AppConfig.DEBUG) {
                    Log.v(LOG_TAG_ID, "Loading interstitial ad...");
                }
            }
        }
    }

    protected AdRequest buildAdRequest(){
        AdRequest.Builder builder = new AdRequest.Builder();

        builder.a(true);

        if (AppConfig.DEBUG){
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            builder.addTestDevice("029182E37EE4ABBEB444907A03459258");
            builder.addTestDevice("7E8F57C2AFE1B76717C7A821D1208847");
            builder.addTestDevice("A50BC75D3FF0E4D095B07AF9B79E1DF8");
            builder.addTestDevice("C23595E74AFD099B061AA5EA7AFE71AB");
            builder.addTestDevice("68E738F791F23F3FDB9A21CAB0107CAE");
            builder.addTestDevice("D15B606373EDB2B5E149E02F44C7812D");
            builder.addTestDevice("1BBEAAC661929A7B154ADC2883994CF1");
        }

        return builder.build();
    }

    /**
     * Same as showInterstitialWithCallback with no callback.
     */
    public boolean showInterstitial(Context context, boolean reloadAfterClose){
        return showInterstitialWithCallback(context, reloadAfterClose, null);
    }

    /**
     * Show interstitial (if available and ads are enabled), execute callback and reload interstitial if needed
     * @param context - screen context
     * @param reloadAfterClose - true if we need to reload the interstitial after it has been closed
     * @param callback - callback to be executed after the interstitial has been closed
     * @return true if the interstitial was shown, false otherwise
     */
    public boolean showInterstitialWithCallback(Context context, boolean reloadAfterClose, Runnable callback){
        boolean shown = false;

        // Nothing shows without an ad unit id or while ads are disabled. The 180000 ms (3 × 60 ×
        // 1000) gap uses the static lastInterstitialShown, so it holds across all instances and
        // activities.
        if (adsEnabled && adUnitId!=null){
            if (AppConfig.DEBUG) {
                Log.v(LOG_TAG_ID, "Trying to show interstitial ad...");
            }

            //Show interstitial if available and it was not shown in the last 3 minutes
            if (interstitialAd != null && interstitialAd.isLoaded() && (lastInterstitialShown == null || Calendar.getInstance().getTimeInMillis() >= lastInterstitialShown.getTimeInMillis() + 180000)){
                //Save the time when the interstitial was shown
                lastInterstitialShown = Calendar.getInstance();

                //Show interstitial ad
                interstitialAd.show();

                shown = true;
                // Stored only when shown; if this returns false the callback is dropped, so the
                // caller must run its own follow-up.
                pendingCallback = callback;
                this.reloadAfterClose = reloadAfterClose;
            }
        }

        return shown;
    }

    /**
     * Sets the paused state and notifies the banner
     */
    public void onPause(){
        // While paused, a failed interstitial load sets reloadPending instead of posting a retry.
        paused = true;

        if (adView!=null){
            adView.pause();
        }
    }

    /**
     * Clears the paused state, notifies the banner and loads a pending interstitial
     */
    public void onResume(){
        // Clears paused; a reload deferred by a failure while paused runs here, using the context
        // from the last loadInterstitial if it is still set.
        paused = false;

        if (adView!=null){
            adView.resume();
        }

        if (reloadPending){
            reloadPending = false;

            if (context!=null){
                loadInterstitial(context);
            }
        }
    }

    /**
     * To be called when the containing activity is destroyed
     */
    public void onDestroy(){
        if (adView!=null){
            adView.destroy();
        }

        // Removing the queued retry and dropping context stops InterstitialReloader and the close
        // listener from loading again.
        handler.removeCallbacks(reloadTask);

        context = null;
    }
}
