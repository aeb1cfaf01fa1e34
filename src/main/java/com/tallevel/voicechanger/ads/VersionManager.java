/*
 * Shows a what's-new dialog once the installed version code rises above the one stored in the
 * "versionmanager" preferences, then stores the new code and tells an optional listener. A
 * ChangeLogProvider supplies VersionChangelog entries, which showChangelog joins into HTML for an
 * AlertDialog.
 */
package com.tallevel.voicechanger.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.Html;

import com.tallevel.voicechanger.VersionChangelog;
import com.trueapp.changevoice.R;

import java.util.ArrayList;

public class VersionManager {

    public static boolean checkForUpdate(Context context, ChangeLogProvider changeLogProvider, VersionUpdateListener versionUpdateListener) {
        boolean changelogShown = false;
        // A missing stored version reads as 0, so the first run with a positive version code
        // counts as an update from 0.
        int oldVersion = getPreferences(context).getInt("vu_current_version", 0);
        int newVersion = getVersionCode(context);

        // An equal or lower code does nothing, so after a downgrade the higher stored code stays.
        if (newVersion > oldVersion) {
            if (changeLogProvider != null) {
                changelogShown = showChangelog(context, changeLogProvider, oldVersion, newVersion);
            }

            // Store the current version
            getPreferences(context)
                    .edit()
                    .putInt("vu_current_version", newVersion)
                    .commit();


            if (versionUpdateListener!=null){
                versionUpdateListener.onVersionChanged(oldVersion,newVersion);
            }
        }

        return changelogShown;
    }

    public static boolean isFirstLaunch(Context context){
        // Uses -1 as the default, unlike checkForUpdate's 0, so this is true only until
        // checkForUpdate has stored a version.
        return getPreferences(context).getInt("vu_current_version", -1) == -1;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // If the package lookup throws NameNotFoundException, 0 is returned, and
            // checkForUpdate then sees no update.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }

    // /////////////////////////////////////////////////////////////////////
    // Private details

    private static boolean showChangelog(final Context context, ChangeLogProvider changeLogProvider, int oldVersion, int newVersion){
        boolean shown = false;

        ArrayList log = changeLogProvider.getChangelog(context, oldVersion, newVersion);

        if (log != null) {
            String message = "";

            for (int i=0 ; i < log.size() ; i++) {
                // Example: entries named 1.1 and 1.2 give "<b>v1.1:</b>" with its bullets, a
                // double break, then "<b>v1.2:</b>" with its bullets; an element that is not a
                // VersionChangelog makes the cast throw.
                message += (i > 0 ? "<br /><br />" : "") + "<b>v" + ((VersionChangelog)log.get(i)).getVersionName() + ":</b><br /><br />";

                for  (int k = 0 ; k < ((VersionChangelog)log.get(i)).getChanges().length ; k++) {
                    message += (k > 0 ? "<br /><br />" : "") + "&#8226; " + ((VersionChangelog)log.get(i)).getChanges()[k];
                }
            }

            // An empty list leaves the message empty, so no dialog appears and false is returned.
            if (!message.isEmpty()) {
                new AlertDialog.Builder(context)
                        .setIcon(R.drawable.ic_launcher)
                        .setTitle(R.string.whats_new)
                        .setMessage(Html.fromHtml(message))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DismissOnClickListener())
                        .create().show();

                shown = true;
            }
        }

        return shown;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("versionmanager", Context.MODE_PRIVATE);
    }
}
