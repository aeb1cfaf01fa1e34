/*
 * No button handler: calls AppRater.declineRating, which sets dontshowagain so the rating prompt
 * never returns.
 */
package com.tallevel.voicechanger.ads;

import android.content.Context;
import android.content.DialogInterface;

final class RateNoListener implements DialogInterface.OnClickListener {

    final Context context;

    RateNoListener(Context context){
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppRater.declineRating(context);
    }
}
