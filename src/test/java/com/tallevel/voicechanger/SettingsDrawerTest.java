/*
 * Drives the settings screen and the main screen's navigation drawer: the TTS language list, the
 * hrmp toggle and the preferences that depend on mode, what each drawer item starts, ad removal,
 * and when the rate prompt appears. The drawer helpers share m, which launch sets. tap finds an
 * entry by comparing its item id with a string resource id, clicks it, steps, and checks that the
 * drawer closed. next consumes the next activity started for result, and chosen unwraps the
 * chooser's inner intent from it.
 */
package com.tallevel.voicechanger;

import android.app.AlertDialog;
import android.content.*;
import android.content.pm.*;
import android.preference.*;
import android.speech.tts.*;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.widget.*;

import com.a.a.a.a.IabHelper;
import com.tallevel.voicechanger.activities.*;
import com.tallevel.voicechanger.ads.AppRater;
import com.trueapp.changevoice.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsDrawerTest {
    MainActivity m;

    @After
    public void tearDown() {
        // One test marks remove_ads owned; clearing it here keeps later tests starting unpaid.
        IabHelper.setOwned("remove_ads", false);
        Host.shutdown();
    }

    MainPreferenceActivity settings() {
        return Robolectric.setupActivity(MainPreferenceActivity.class);
    }

    AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void click(int button) {
        dialog().getButton(button).performClick();
        Host.step();
    }

    void launch() {
        // Clearing dialogs first means dialog() is non-null only if this launch showed one, which
        // prompted relies on.
        ShadowAlertDialog.reset();
        m = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.step();
    }

    ListView drawer() {
        return m.findViewById(R.id.drawerListView);
    }

    /**
     * Clicks every position whose item id equals the title resource id. The step lets the action
     * run, and the assertion checks the drawer closed.
     */
    void tap(int title) {
        DrawerLayout layout = m.findViewById(R.id.drawerLayout);
        layout.openDrawer(Gravity.START);
        for (int i = 0; i < drawer().getCount(); i++) {
            if (drawer().getItemIdAtPosition(i) == title) {
                drawer().performItemClick(null, i, title);
            }
        }
        Host.step();
        assertFalse(layout.isDrawerOpen(Gravity.START));
    }

    ShadowActivity.IntentForResult next() {
        return shadowOf(m).getNextStartedActivityForResult();
    }

    /**
     * Consumes a result-start and returns the intent wrapped in its chooser.
     */
    Intent chosen() {
        return next().intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void ttsLanguagesListedAndTheChosenOneUsedByTheNextTextToVoice() {
        // Both voices are offered. French still lists before German although its voice was added
        // second, and the system entry comes first with an empty value.
        for (Locale l : new Locale[]{Locale.GERMANY, Locale.FRANCE}) {
            ShadowTextToSpeech.addVoice(new Voice("v", l, 300, 300, false, Set.of()));
        }
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        // Main is set up and paused, so resuming it later is what makes it pick up the changed
        // language.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();
        MainPreferenceActivity s = settings();
        // Settings' TTS engine is initialised by hand; the list preference enables only once
        // languages are loaded.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ListPreference p = (ListPreference) s.findPreference("tts_lang");
        Host.until("languages", 5000, p::isEnabled);
        assertArrayEquals(new String[]{"Use system language", "French (France)", "German (Germany)"}, p.getEntries());
        assertArrayEquals(new String[]{"", "fr-FR", "de-DE"}, p.getEntryValues());
        // Row 0 opens the language list, and item 1 is French (France), so resume must yield
        // "fr-FR".
        s.getListView().performItemClick(null, 0, 0);
        Host.step();
        shadowOf(dialog()).clickOnItem(1);
        Host.step();
        main.resume();
        assertEquals("fr-FR", AppConfig.ttsLanguage);
        // The button makes a new engine, and after init it must speak in the chosen locale.
        main.get().findViewById(R.id.textToVoiceButton).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.FRANCE, shadowOf(tts).getCurrentLanguage());
    }

    @Test
    public void hrmpWritesNomediaAsksRebootAndShowsOnlyInItsMode() {
        File nomedia = new File(AppConfig.RECORDINGS_DIR, ".nomedia");
        MainPreferenceActivity s = settings();
        // In the default mode the downloads preference is absent.
        assertNull(s.findPreference("downloads"));
        // Row 1 toggles: the first click writes .nomedia and asks for a reboot, and the second
        // removes the file.
        s.getListView().performItemClick(null, 1, 0);
        Host.until(".nomedia", 5000, nomedia::exists);
        Host.until("reboot dialog", 5000, () -> dialog() != null);
        assertEquals("Restart the device for the changes to show.", shadowOf(dialog()).getMessage());
        s.getListView().performItemClick(null, 1, 0);
        Host.until("no .nomedia", 5000, () -> !nomedia.exists());

        // Switching mode to downloads swaps which of the two preferences the screen shows.
        PreferenceManager.getDefaultSharedPreferences(s).edit().putString("mode", "downloads").commit();
        s = settings();
        assertNull(s.findPreference("hrmp"));
        assertNotNull(s.findPreference("downloads"));
    }

    @Test
    public void toolbarBackArrowClosesSettings() {
        MainPreferenceActivity s = settings();
        // Clicks every touchable in the toolbar; the back arrow among them must finish the screen.
        for (View v : s.findViewById(R.id.toolbar).getTouchables()) {
            v.performClick();
        }
        assertTrue(s.isFinishing());
    }

    @Test
    public void drawerItemsRunTheirActionsOnceClosed() {
        launch();
        tap(R.string.settings);
        var r = next();
        // Settings opens for result with code 400, and saved recordings with 300.
        assertEquals(400, r.requestCode);
        assertEquals(new ComponentName(m, MainPreferenceActivity.class), r.intent.getComponent());
        tap(R.string.saved_recordings);
        r = next();
        assertEquals(300, r.requestCode);
        assertEquals(new ComponentName(m, SavedRecordingsActivity.class), r.intent.getComponent());
        // The default is true, so a missing extra fails this check as well as an explicit true.
        assertFalse(r.intent.getBooleanExtra("extra.SavedRecordingsActivity.ShownForResult", true));

        tap(R.string.rate_this_app);
        assertEquals(AppRater.getRateMessage(m), shadowOf(dialog()).getMessage());
        // Accepting the rate dialog opens the store listing by a market URI.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + m.getPackageName(), next().intent.getDataString());
        tap(R.string.contact_with_support);
        // Support mail goes through a chooser with a mailto URI.
        assertEquals("mailto:support@example.com", chosen().getDataString());
        tap(R.string.about);
        assertEquals("About", shadowOf(dialog()).getTitle());
    }

    @Test
    public void recommendOffersFirstThenSharesTheStoreLink() {
        Host.shareTarget("text/plain");
        launch();
        tap(R.string.recommend_this_app);
        // The first recommend shows an offer. After accepting it, the link is shared as text
        // through the chooser.
        assertEquals(m.getString(R.string.recommend_offer), shadowOf(dialog()).getMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        String link = "https://play.google.com/store/apps/details?id=" + m.getPackageName();
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).contains(link));
        // With dialogs cleared, a second tap must share at once with no offer dialog.
        ShadowAlertDialog.reset();
        tap(R.string.recommend_this_app);
        assertNull(dialog());
        assertNotNull(chosen());
    }

    @Test
    public void removeAdsHidesBannerAndItemOnlyWhenPaid() {
        launch();
        View banner = ((ViewGroup) m.findViewById(R.id.adBannerWrapper)).getChildAt(0);
        tap(R.string.remove_ads);
        // Unpaid, the tap leaves ads shown and all 8 drawer entries.
        assertFalse(AppPreferences.isAdFree(m));
        assertTrue(banner.isShown());
        assertEquals(8, drawer().getCount());

        // Once the purchase is owned, the same tap turns ad-free, hides the banner and drops the
        // entry, leaving 7.
        IabHelper.setOwned("remove_ads", true);
        tap(R.string.remove_ads);
        assertTrue(AppPreferences.isAdFree(m));
        assertFalse(banner.isShown());
        assertEquals(7, drawer().getCount());
    }

    /**
     * Each call is a fresh launch, so it also counts toward the launch total.
     */
    boolean prompted() {
        launch();
        return dialog() != null;
    }

    /**
     * Moves the stored first-launch time back by the given days in milliseconds. For example, 2
     * days is 172800000 ms, and 1.9 days is 164160000 ms. A missing value reads as 0.
     */
    void daysPass(double days) {
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        rater.edit().putLong("date_firstlaunch", rater.getLong("date_firstlaunch", 0) - (long) (days * 86400000)).commit();
    }

    @Test
    public void ratePromptAfterSevenLaunchesAndTwoDaysLaterWaitsNoStops() {
        // Two days pass before the sixth launch, and only the seventh prompts, so both the launch
        // count and the day count must be met.
        for (int i = 1; i <= 7; i++) {
            if (i == 6) {
                daysPass(2);
            }
            assertEquals(i == 7, prompted());
        }
        // Neutral defers: nothing shows at once or after 1.9 more days, but at 2.0 days it prompts
        // again. Negative stops it even 3 days later.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(prompted());
        daysPass(1.9);
        assertFalse(prompted());
        daysPass(0.1);
        assertTrue(prompted());
        click(AlertDialog.BUTTON_NEGATIVE);
        daysPass(3);
        assertFalse(prompted());
    }
}
