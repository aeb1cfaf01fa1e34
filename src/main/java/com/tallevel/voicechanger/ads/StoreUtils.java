package com.tallevel.voicechanger.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import com.tallevel.voicechanger.AppConfig;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.trueapp.changevoice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilidades para Play Store/Amazon Store
 *
 */
public class StoreUtils {

    /**
     * Devuelve TRUE si los Servicios de Google Play están activados/actualizados.
     *
     * @param activity Activity llamante
     * @param showDialog TRUE si se quiere mostrar un error en caso que falle el check, o FALSE en caso contrario.
     * @return TRUE si todo va bien o FALSE en caso que falle el check.
     */
    public static boolean checkPlayServices(Activity activity, boolean showDialog){
        boolean result = false;

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // 0 is the Play Services success status.
        if (status == 0) {
            result = true;
        }
        else {
            if (showDialog) {
                if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                    // 9000 is passed as the request code for the resolution dialog.
                    GooglePlayServicesUtil.getErrorDialog(status, activity, 9000).show();
                }
                else {
                    DialogUtils.createOkDialog(activity, null, "Error: Google Play Services is not installed").show();
                }
            }
        }

        return result;
    }

    /**
     * Abrir la página de la aplicación en Play Store
     *
     * @param context El contexto
     * @param packageName Id de la aplicación
     */
    public static void openPlayStore(Context context, String packageName) {
        try {
            // If no app handles the market: URI, startActivity throws and the web page is opened
            // instead. A failure there reaches the caller.
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Abrir la página de la aplicación en Amazon Store
     *
     * @param context El contexto
     * @param packageName Id de la aplicación
     */
    public static void openAmazonStore(Context context, String packageName) {
        context.startActivity(new Intent("android.intent.action.VIEW",Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName)));
    }


    /**
     * Rate app
     *
     * @param context El contexto
     *
     */
    public static void rateApp(Context context) {
        // Any failure to open a store shows a short error toast. Store values other than 1 or 2 do
        // nothing.
        try {
            // 1: Google Play, 2: Amazon
            if (AppConfig.store == 1) {
                openPlayStore(context,context.getPackageName());
            }
            else
                if (AppConfig.store == 2) {
                    openAmazonStore(context,context.getPackageName());
                }
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Crear selector de aplicaciones para intent SEND/VIEW
     *
     * @param context El contexto
     * @param intent El intent
     * @param title El título del selector de aplicaciones
     * @param ignorePackage El id de la aplicación a ignorar en el selector de aplicaciones
     *
     * @return El intent del selector de aplicaciones
     */
    public static Intent createShareChooser(Context context, Intent intent, CharSequence title, String ignorePackage){
        List<Intent> targetedShareIntents = new ArrayList<>();

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : resInfo) {
            // One intent per matching activity, so a package with several matching activities
            // appears more than once.
            if (!info.activityInfo.packageName.equals(ignorePackage)) {
                Intent targetedShare = new Intent(intent);
                targetedShare.setPackage(info.activityInfo.packageName);
                targetedShareIntents.add(targetedShare);
            }
        }
        Intent chooserIntent;
        if (targetedShareIntents.size() > 0) {
            // The last intent becomes the chooser's main target and the rest go in
            // EXTRA_INITIAL_INTENTS. With one match there are no extras.
            chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), title);

            if (targetedShareIntents.size() > 0){
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
            }
        } else {
            // No activity handles this action, so the chooser opens with no apps listed.
            chooserIntent = Intent.createChooser(new Intent("no-app-available-to-handle-intent"), title);
        }

        return chooserIntent;
    }
}
