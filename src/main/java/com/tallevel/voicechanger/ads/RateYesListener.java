/*
 * Yes button handler: calls AppRater.acceptRating, which opens rating through StoreUtils and sets
 * dontshowagain.
 */
package com.tallevel.voicechanger.ads;

import android.content.Context;
import android.content.DialogInterface;

final class RateYesListener implements DialogInterface.OnClickListener {

    final Context context;

    RateYesListener(Context context){
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppRater.acceptRating(context);
    }
}
