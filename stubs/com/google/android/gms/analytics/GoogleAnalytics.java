// Stands in for Play services' GoogleAnalytics: nothing is reported anywhere.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Activity reports do nothing here, where Play services would send them as hits.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public void reportActivityStart(Activity activity) {}

    public void reportActivityStop(Activity activity) {}

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
