package com.tallevel.voicechanger;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.Locale;

/**
 * The app's stored settings and states, over the default SharedPreferences.
 */
public class AppPreferences {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isRemoveAdsPurchased(Context context) {
        return prefs(context).getBoolean("remove_ads", false);
    }

    public static void setRemoveAdsPurchased(Context context, boolean purchased) {
        prefs(context).edit().putBoolean("remove_ads", purchased).commit();
    }

    public static boolean isPremium(Context context) {
        return prefs(context).getBoolean("premium", false);
    }

    /** Remove-ads purchased or premium. */
    public static boolean isAdFree(Context context) {
        return isRemoveAdsPurchased(context) || isPremium(context);
    }

    public static boolean areAdsEnabled(Context context) {
        return !isAdFree(context);
    }

    public static boolean hasRecommended(Context context) {
        return prefs(context).getBoolean("recommended", false);
    }

    public static void setRecommended(Context context, boolean recommended) {
        prefs(context).edit().putBoolean("recommended", recommended).commit();
    }

    /** The install referrer is the invitation code: the two are one stored value. */
    public static void setInstallReferrer(Context context, String referrer) {
        prefs(context).edit().putString("invitation_code", referrer).commit();
    }

    public static String getInvitationCode(Context context) {
        return prefs(context).getString("invitation_code", null);
    }

    public static boolean isInvitationAccepted(Context context) {
        return prefs(context).getBoolean("invitation_accepted", false);
    }

    public static void setInvitationAccepted(Context context, boolean accepted) {
        prefs(context).edit().putBoolean("invitation_accepted", accepted).commit();
    }

    /** The saved mode; AppConfig.MODE_HRMP keeps the "hrmp" setting, any other "downloads". */
    public static String getMode(Context context) {
        return prefs(context).getString("mode", AppConfig.MODE_HRMP);
    }

    /**
     * Where SaveVoiceTask saves and the saved-recordings screen lists: RECORDINGS_DIR in the hrmp
     * mode, else the public Downloads folder. The folder is created when missing.
     */
    public static String getSaveDirectory(Context context) {
        File dir = AppConfig.MODE_HRMP.equals(getMode(context))
                ? new File(AppConfig.RECORDINGS_DIR)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The "tts_lang" value that stands for the system language. */
    public static String getSystemLanguageValue() {
        return "";
    }

    public static String localeToValue(Locale locale) {
        return locale.toLanguageTag();
    }
}
