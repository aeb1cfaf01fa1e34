/*
 * Dialog button handler that asks the application to recommend the app from the stored activity,
 * with null as the second argument.
 */
package com.tallevel.voicechanger;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Yes button of the recommend offer: recommends the app.
 */
class RecommendOfferListener implements DialogInterface.OnClickListener {
    final Activity activity;

    RecommendOfferListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VoiceChangerApplication.getInstance().recommendApp(activity, null);
    }
}
