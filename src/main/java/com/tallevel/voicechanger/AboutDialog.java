/*
 * Builds and shows the about dialog, whose message is the app name, the installed version name and
 * the about text, separated by a blank line.
 */
package com.tallevel.voicechanger;

import android.app.Activity;
import android.app.AlertDialog;

import com.tallevel.voicechanger.ads.DialogUtils;
import com.trueapp.changevoice.R;

/**
 * The drawer's "about": the app's name, version and what it does.
 */
public class AboutDialog {
    public static AlertDialog show(Activity activity) {
        // Stays empty when the package lookup throws, so the dialog then shows the name alone; the
        // leading space keeps name and version apart.
        String version = "";
        try {
            version = " " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog dialog = DialogUtils.createOkDialog(activity, activity.getString(R.string.about),
                activity.getString(R.string.app_name) + version + "\n\n" + activity.getString(R.string.about_text));
        dialog.show();
        return dialog;
    }
}
