package com.tallevel.voicechanger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.path.android.jobqueue.JobManager;
import com.tallevel.voicechanger.ads.DialogUtils;
import com.tallevel.voicechanger.ads.StoreUtils;
import com.trueapp.changevoice.R;

import java.util.HashMap;

/**
 * The application: sets AppConfig up at start and holds the job queue and the analytics trackers.
 */
public class VoiceChangerApplication extends Application {

    protected static VoiceChangerApplication instance;

    protected JobManager jobManager;
    protected HashMap<TrackerIds, Tracker> trackers = new HashMap<>();

    public static VoiceChangerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.init(this);
        jobManager = new JobManager(this);
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    public synchronized Tracker getTracker(TrackerIds trackerId) {
        if (!trackers.containsKey(trackerId)) {
            trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id)));
        }
        return trackers.get(trackerId);
    }

    /**
     * Asks whether to recommend the app; yes recommends it.
     */
    public void showRecommendOffer(Activity activity) {
        DialogUtils.showYesNoDialog(activity, null, getString(R.string.recommend_offer), new RecommendOfferListener(activity)).show();
    }

    /**
     * Shares the store link. Its referrer (the given one, or this device's id) is what the new
     * install sends back to the server as its invitation code.
     */
    public void recommendApp(Activity activity, String referrer) {
        if (referrer == null) {
            referrer = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        String link = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + Uri.encode(referrer);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.recommend_message, link));
        activity.startActivity(StoreUtils.createShareChooser(activity, intent, getString(R.string.recommend_this_app), getPackageName()));
        AppPreferences.setRecommended(activity, true);
    }

    /**
     * Opens an e-mail to support.
     */
    public void contactSupport(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        Intent chooser = Intent.createChooser(intent, getString(R.string.contact_with_support));
        context.startActivity(chooser);
    }
}
