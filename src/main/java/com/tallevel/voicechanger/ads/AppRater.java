/*
 * Counts launches and records the first-launch time in the "apprater" preferences, and decides
 * when a rate-the-app dialog is due: at least 7 launches and 2 days after the first launch. The
 * dialog's three buttons go through listener classes back to acceptRating, declineRating or
 * remindLater. The first two set dontshowagain, which stops both counting and prompting;
 * remindLater restarts the two-day wait. incrementLaunchCount is meant to run on each launch
 * before shouldShowRate is asked.
 */
package com.tallevel.voicechanger.ads;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;

import com.trueapp.changevoice.R;

public class AppRater {

	public static void incrementLaunchCount(Context context) {
		SharedPreferences prefs = getPreferences(context);

		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		editor.putLong("launch_count", prefs.getLong("launch_count", 0) + 1);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

		// A stored 0 means no first launch has been recorded, so only the first counted launch
		// saves the current time and later launches keep it.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		editor.commit();
	}

	public static boolean shouldShowRate(Context context) {

		boolean shouldShowRate = false;

		SharedPreferences prefs = getPreferences(context);

		// Never show again once the user has chosen
		if (prefs.getBoolean("dontshowagain", false)) {
			return false;
		}

		// Get launch count
		long launchCount = prefs.getLong("launch_count", 0);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Without a stored date the check uses the current time, so the two-day condition cannot
		// pass on this call.
		if (date_firstLaunch.longValue() == 0) {
			date_firstLaunch = Long.valueOf(System.currentTimeMillis());
		}

		// At least 7 launches and 2 days since first launch
		if (launchCount >= 7
				&& System.currentTimeMillis() >= (date_firstLaunch + (1000 * 60 * 60 * 24 * 2))) {
			// Example: 2 days is 1000*60*60*24*2 = 172,800,000 ms, which still fits in an int;
			// with 7 or more launches and a first launch at time T, the prompt is due from T +
			// 172,800,000.
			shouldShowRate = true;
		}

		return shouldShowRate;
	}

	public static String getRateMessage(Context context) {
		return String.format(context.getString(R.string.rateMessage), context.getString(R.string.app_name));
	}

	@SuppressLint("NewApi")
	public static void showRateDialog(final Context context,
			DialogInterface.OnDismissListener dismissListener) {

		AlertDialog.Builder builder;

		// On Lollipop and later the dialog uses the LongButtonTextAlertDialogStyle theme; older
		// versions get the default dialog theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(
					context, R.style.LongButtonTextAlertDialogStyle);
		} else {
			builder = new AlertDialog.Builder(context);
		}

		builder.setTitle(R.string.app_name)
				.setIcon(R.drawable.ic_launcher)
				.setMessage(getRateMessage(context))
				.setCancelable(false)
				.setPositiveButton(R.string.yes,
						new RateYesListener(context));
		builder.setNegativeButton(R.string.no,
				new RateNoListener(context));
		builder.setNeutralButton(R.string.remind_me_later,
				new RateLaterListener(context));
		AlertDialog dialog = builder.create();

		// The dismiss listener is optional; because setCancelable(false) blocks back-press
		// dismissal, it runs after a button press closes the dialog.
		if (dismissListener != null) {
			dialog.setOnDismissListener(dismissListener);
		}

		dialog.show();

		// The "shown" flag is written only after show() and is read by hasShownRateDialog; nothing
		// in this class clears it.
		SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// Mark that the dialog was shown
		editor.putBoolean("shown", true);

		editor.commit();
	}

	public static boolean hasShownRateDialog(Context context) {
		return getPreferences(context).getBoolean("shown", false);
	}

	public static void acceptRating(Context context) {
		StoreUtils.rateApp(context);

		SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("dontshowagain", true);

		editor.commit();
	}

	public static void declineRating(Context context) {
		SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("dontshowagain", true);

		editor.commit();
	}

	public static void remindLater(Context context) {
		SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// Overwrites the first-launch date with now but keeps launch_count, so with 7 or more
		// launches the prompt comes back 2 days after this press.
		Long date_firstLaunch = System.currentTimeMillis();
		editor.putLong("date_firstlaunch", date_firstLaunch);

		editor.commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("apprater",
				Context.MODE_PRIVATE);
	}
}
