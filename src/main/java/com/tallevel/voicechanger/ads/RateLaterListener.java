/*
 * Remind-me-later button handler: calls AppRater.remindLater, restarting the two-day wait before
 * the rating prompt returns.
 */
package com.tallevel.voicechanger.ads;

import android.content.Context;
import android.content.DialogInterface;

final class RateLaterListener implements DialogInterface.OnClickListener {

    final Context context;

    RateLaterListener(Context context){
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppRater.remindLater(context);
    }
}
