// Stands in for Play services' GooglePlayServicesUtil: the services count as present.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    /** 0: available. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    /** Missing (1), update required (2), disabled (3) or invalid (9) services the user can fix. */
    public static boolean isUserRecoverableError(int status) {
        return status == 1 || status == 2 || status == 3 || status == 9;
    }

    public static Dialog getErrorDialog(int status, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services error " + status)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
