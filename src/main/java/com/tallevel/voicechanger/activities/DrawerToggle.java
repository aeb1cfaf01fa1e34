/*
 * Keeps the action bar menu in step with the drawer and, once the drawer has closed, runs the
 * action for the position DrawerItemClickListener stored in pendingValue. That position is looked
 * up in the drawer adapter and dispatched on the item's title string resource. The actions are
 * opening settings or saved recordings for a result, a rate prompt, recommending the app, opening
 * a social page, starting the remove-ads purchase, contacting support, or the about dialog.
 * pendingValue is reset to -1 afterwards, so a later close with no tap runs nothing.
 */
package com.tallevel.voicechanger.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.tallevel.voicechanger.AboutDialog;
import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppPreferences;
import com.tallevel.voicechanger.DrawerItem;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.ads.AppRater;
import com.tallevel.voicechanger.ads.DialogUtils;
import com.trueapp.changevoice.R;

class DrawerToggle extends ActionBarDrawerToggle
{
    final MainActivity activity;

    public DrawerToggle(MainActivity mainActivity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes)
    {
        super(hostActivity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = mainActivity;
    }

    @Override
    public void onDrawerOpened(View drawerView)
    {
        super.onDrawerOpened(drawerView);

        // Invalidating the menu makes the activity rebuild its action bar items for the drawer's
        // new state.
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView)
    {
        super.onDrawerClosed(drawerView);

        activity.supportInvalidateOptionsMenu();

        // Run the action of the item tapped before the drawer closed
        if (activity.pendingValue != -1)
        {

            // Dispatch goes by title resource rather than position, so reordering drawer items
            // needs no change here. A title with no case does nothing but still clears
            // pendingValue.
            switch(((DrawerItem) activity.drawerAdapter.getItem(activity.pendingValue)).getTitleResId())
            {
                case R.string.settings:
                    // Request codes 400 here and 300 for saved recordings come back to the
                    // activity's onActivityResult, which tells the two screens apart.
                    activity.startActivityForResult(new Intent(activity, MainPreferenceActivity.class),400);
                    activity.adBanner.showInterstitial(activity, false);
                    break;
                case R.string.saved_recordings:
                    Intent intent = new Intent(activity,SavedRecordingsActivity.class);
                    intent.putExtra("extra.SavedRecordingsActivity.ShownForResult", activity.pickerMode);
                    activity.startActivityForResult(intent,300);
                    activity.adBanner.showInterstitial(activity, false);
                    break;
                case R.string.rate_this_app:
                    DialogUtils.showYesNoDialog(activity,null, AppRater.getRateMessage(activity), new RateDialogListener(this)).show();
                    break;
                case R.string.recommend_this_app:
                    // The recommend offer appears only in the free build, for users who are
                    // neither premium nor have already recommended. Everyone else goes straight to
                    // recommendApp.
                    if (AppConfig.FREE_VERSION && !AppPreferences.isPremium(activity) && !AppPreferences.hasRecommended(activity))
                    {
                        VoiceChangerApplication.getInstance().showRecommendOffer(activity);
                    }
                    else
                    {
                        VoiceChangerApplication.getInstance().recommendApp(activity,null);
                    }
                    break;
                case R.string.like_us_on_facebook:
                    // When no installed app handles the app-specific URI, startActivity throws and
                    // the web page is opened instead.
                    try
                    {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
                    }
                    catch(Exception e)
                    {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplepage")));
                    }
                    break;
                case R.string.remove_ads:
                    try
                    {
                        // Any exception while starting the purchase with request code 1001 becomes
                        // a long error toast instead of escaping the drawer callback.
                        activity.billingHelper.a(activity,activity.getString(R.string.iab_sku_remove_ads),1001,activity.purchaseListener,activity.getString(R.string.iab_payload_remove_ads));
                    }
                    catch(Exception e)
                    {
                        Toast.makeText(activity,
                                activity.getString(R.string.error)+". "+activity.getString(R.string.try_again_later)+".",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.string.contact_with_support:
                    VoiceChangerApplication.getInstance().contactSupport(activity);
                    break;
                case R.string.about:
                    AboutDialog.show(activity);
                    break;
            }

            activity.pendingValue = -1;
        }
    }

}
