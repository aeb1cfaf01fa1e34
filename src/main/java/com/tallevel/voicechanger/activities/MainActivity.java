/*
 * Wires up the drawer, recorder controls, effect grid, ads and billing in onCreate. It then
 * coordinates three kinds of work: recording through Recorder into the origin file, bringing in
 * audio through ImportAudioTask or SpeechHelper, and effect rendering by sending actions to
 * FMODService. The service's replies come back through statusReceiver on the local status
 * broadcast. pendingAction is set before a saveAsAudio render starts, so the follow-up for that
 * audio can be chosen. status gates the effect grid, and each change to 2 asks the service to load
 * the origin sound again.
 */
package com.tallevel.voicechanger.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.a.IabHelper;
import com.a.a.a.a.h;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppPreferences;
import com.tallevel.voicechanger.DrawerAdapter;
import com.tallevel.voicechanger.DrawerItem;
import com.tallevel.voicechanger.EffectsAdapter;
import com.tallevel.voicechanger.Recorder;
import com.tallevel.voicechanger.RecorderState;
import com.tallevel.voicechanger.SpeechHelper;
import com.tallevel.voicechanger.TrackerIds;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.ads.AdManager;
import com.tallevel.voicechanger.ads.AppRater;
import com.tallevel.voicechanger.ads.DialogUtils;
import com.tallevel.voicechanger.ads.VersionManager;
import com.tallevel.voicechanger.services.FMODService;
import com.tallevel.voicechanger.widgets.LoadingDialog;
import com.trueapp.changevoice.R;

import java.io.File;

import ui.menu.ContextMenuCallback;

/**
 * The main screen: records the voice (or imports audio, or makes it from text), lists the effects
 * and runs the chosen one through FMODService. Opened by another app to get audio (GET_CONTENT), it
 * is in picker mode: a tapped effect is rendered and handed back.
 */
public class MainActivity extends ActionBarActivity implements ContextMenuCallback {

    /** 1 share or picker result, 2 video, 3 voice file, 4 ringtone, 5 notification, 0 none. */
    protected int pendingAction = 0;
    /** The drawer position tapped, run by DrawerToggle once the drawer has closed; -1 none. */
    protected int pendingValue = -1;
    /** 0 no audio yet, 1 recording, 2 audio ready for the effects. */
    protected int status = 0;
    /** 1 while the microphone records. */
    protected int recordingState = 0;
    /**
     * The effect the context menu acts on; it is sent as extra.FMODService.effect for playing,
     * saving, sharing, ringtone, notification and video.
     */
    protected int selectedEffect = 0;
    /**
     * Decided once in onCreate from the start intent. It removes the interstitial unit and allows
     * a saved recording picked under request 300 to be returned.
     */
    protected boolean pickerMode;
    /** Set by MigrateFilesTask while it moves an older version's files. */
    protected boolean adsLoaded;
    protected String cachedText = "";

    protected LoadingDialog loadingDialog;
    protected AlertDialog currentDialog;
    // Typed with Void parameters: execute() on a raw AsyncTask passes an Object[], which a
    // doInBackground(Void...) task can't take.
    protected AsyncTask<Void, ?, ?> pendingTask;
    /**
     * uriTask imports audio from an incoming SEND or VIEW intent, and importTask imports audio
     * chosen in FilePickerActivity; both run ImportAudioTask.
     */
    protected AsyncTask<Void, ?, ?> uriTask;
    protected AsyncTask<Void, ?, ?> importTask;
    protected AsyncTask<Void, ?, ?> renameTask;
    /**
     * Created fresh for each tap on the text-to-voice button.
     */
    protected SpeechHelper speechHelper;
    protected Recorder recorder;
    /**
     * Bounds a recording by time: 120000 ms in the free build and 3600000 ms otherwise, ticking
     * every 1000 ms. It is cancelled first when the user stops.
     */
    protected RecordCountDownTimer countDownTimer;

    protected AdManager adBanner;
    protected EffectsAdapter effectAdapter;
    protected ui.menu.ContextMenu contextMenu;
    protected DrawerLayout drawerLayout;
    protected DrawerAdapter drawerAdapter;
    protected DrawerToggle drawerToggle;
    protected IabHelper billingHelper;
    protected h purchaseListener;
    /**
     * Created with the field, so it already exists when onCreate registers it; onDestroy
     * unregisters it.
     */
    protected BroadcastReceiver statusReceiver = new FMODStatusReceiver(this);

    protected Button recordImageButton;
    protected TextView timeTextView;
    protected ProgressBar recordingProgressBar;
    protected View increaseRecordingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must be set before the ads are built, because it decides whether an interstitial unit is
        // passed.
        pickerMode = Intent.ACTION_GET_CONTENT.equals(getIntent().getAction());

        //Drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerAdapter = new DrawerAdapter(this);
        // Fills the drawer entries before the list is given the adapter.
        updateMenuLabels();
        ListView drawerList = (ListView) findViewById(R.id.drawerListView);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
        drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        // Makes the toolbar's drawer icon match whether the drawer is open now.
        drawerToggle.syncState();

        //Recording views
        recordImageButton = (Button) findViewById(R.id.recordImageButton);
        timeTextView = (TextView) findViewById(R.id.timeTextView);
        recordingProgressBar = (ProgressBar) findViewById(R.id.recordingProgressBar);
        // Only the free build has a time limit, so only there the bar shows progress.
        recordingProgressBar.setIndeterminate(!AppConfig.FREE_VERSION);
        increaseRecordingLayout = findViewById(R.id.increaseRecordingLayout);

        //Effects
        effectAdapter = new EffectsAdapter(this, new MainEffectListener(this));
        ((GridView) findViewById(R.id.effectsGridView)).setAdapter(effectAdapter);
        contextMenu = new ui.menu.ContextMenu(this, R.menu.effect_context_menu);
        // With this activity as callback, taps in the effect menu reach onContextItemClicked.
        contextMenu.setCallback(this);

        loadingDialog = LoadingDialog.create(this, null, getString(R.string.loading) + "...", true);
        // Cancelling the loading dialog goes to CancelRecordingListener.
        loadingDialog.setOnCancelListener(new CancelRecordingListener(this));

        //Ads: no interstitials while another app waits for the audio
        adBanner = new AdManager((ViewGroup) findViewById(R.id.adBannerWrapper), findViewById(R.id.adBannerBorder),
                R.layout.ad_banner_main, pickerMode ? null : getString(R.string.ad_unit_interstitial));
        adBanner.loadInterstitial(this);

        //Billing
        billingHelper = new IabHelper(this);
        purchaseListener = new PurchaseListener(this);
        // The owned items are reported to InventoryListener; purchaseListener is only created
        // here.
        billingHelper.queryInventory(new InventoryListener(this));

        // Registered before setStatus can start the service, so the service's replies to
        // loadOriginSound reach statusReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("broadcast.FMODService.status"));
        ((VoiceChangerApplication) getApplication()).getTracker(TrackerIds.APP_TRACKER);

        // An origin file left from an earlier run enables the effects right away; without one, the
        // grid starts disabled.
        setStatus(new File(AppConfig.ORIGIN_SOUND_PATH).exists() ? 2 : 0);

        // The launch is counted before the check, so this launch already counts toward the rate
        // dialog.
        AppRater.incrementLaunchCount(this);
        if (AppRater.shouldShowRate(this)) {
            AppRater.showRateDialog(this, null);
        }
        VersionManager.checkForUpdate(this, new MainChangeLogProvider(), new MainErrorListener(this));

        // Handles the start intent once the files are in place.
        new MigrateFilesTask(this).execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one the activity
        // was started with.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ad state is read on every start, so a purchase or settings change made on another screen
        // applies on return.
        adBanner.setAdsEnabled(this, AppPreferences.areAdsEnabled(this));
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adBanner.onResume();
        // The language may have changed in the settings.
        AppConfig.readTtsLanguage(this);
    }

    @Override
    protected void onPause() {
        adBanner.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // A recording still running is stopped through the button handler. That handler cancels
        // the timer, stops and releases the recorder, and resets recordingState.
        if (recordingState == 1) {
            recordImageButton_Click(recordImageButton);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        loadingDialog.dismiss();
        adBanner.onDestroy();
        billingHelper.dispose();
        // Stops the service that setStatus and the effect menu started.
        stopService(new Intent(this, FMODService.class));
        super.onDestroy();
    }

    /**
     * Audio shared to the app or opened with it is imported; a message from a notification is
     * shown.
     */
    protected void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String message = intent.getStringExtra("MainActivity.extra.message");
        if (message != null) {
            // Removing the extra means that handling the same intent object again does not show
            // the message twice.
            intent.removeExtra("MainActivity.extra.message");
            DialogUtils.createOkDialog(this, null, message).show();
        }
        Uri uri = null;
        // SEND carries the audio in EXTRA_STREAM and VIEW carries it as data; any other action
        // imports nothing.
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            uri = intent.getData();
        }
        if (uri != null) {
            // Imported once, even if the activity is created again with the same intent.
            intent.setAction(null);
            showLoading();
            uriTask = new ImportAudioTask(this, uri);
            uriTask.execute();
        }
    }

    /**
     * 0 no audio: the effects can't be used; 1 recording; 2 audio ready: the service loads it.
     */
    protected void setStatus(int status) {
        this.status = status;
        // Only status 2 enables the effect grid; 0 and 1 both keep it disabled.
        effectAdapter.setEnabled(status == 2);
        // Each change to 2 has the service load the origin file again, so a new recording or
        // import replaces what it held.
        if (status == 2) {
            Intent intent = new Intent(this, FMODService.class);
            intent.setAction("action.FMODService.loadOriginSound");
            startService(intent);
        }
    }

    protected void showLoading() {
        loadingDialog.show();
    }

    /**
     * The drawer's entries; "remove ads" only while ads show.
     */
    protected void updateMenuLabels() {
        // The list is rebuilt from scratch on each call. Positions therefore shift: with remove
        // ads present, contact support is at 5 and about at 7; without it, they are at 5 and 6.
        drawerAdapter.items.clear();
        drawerAdapter.items.add(new DrawerItem(R.string.settings));
        drawerAdapter.items.add(new DrawerItem(R.string.saved_recordings));
        drawerAdapter.items.add(new DrawerItem(R.string.rate_this_app));
        drawerAdapter.items.add(new DrawerItem(R.string.recommend_this_app));
        drawerAdapter.items.add(new DrawerItem(R.string.like_us_on_facebook));
        if (!AppPreferences.isAdFree(this)) {
            drawerAdapter.items.add(new DrawerItem(R.string.remove_ads));
        }
        drawerAdapter.items.add(new DrawerItem(R.string.contact_with_support));
        drawerAdapter.items.add(new DrawerItem(R.string.about));
        drawerAdapter.notifyDataSetChanged();
    }

    protected void updateTimeDisplay(int seconds) {
        // Example: 125 seconds gives 125 / 60 = 2 and 125 % 60 = 5, shown as 02:05; 3600 seconds
        // shows as 60:00.
        timeTextView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    /**
     * Starts recording into AppConfig.ORIGIN_SOUND_PATH, or stops it: free builds stop by themselves at
     * 120 s.
     */
    public void recordImageButton_Click(View view) {
        if (recordingState == 0) {
            // The service must not read the file while it is rewritten.
            stopService(new Intent(this, FMODService.class));
            recorder = Recorder.getInstance(false);
            recorder.setOutputFile(AppConfig.ORIGIN_SOUND_PATH);
            recorder.prepare();
            recorder.start();
            // A failed start is detected through the recorder's state, not an exception. The
            // recorder is then released and status falls back to whether an origin file is on
            // disk.
            if (recorder.getState() != RecorderState.RECORDING) {
                recorder.release();
                Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
                setStatus(new File(AppConfig.ORIGIN_SOUND_PATH).exists() ? 2 : 0);
                return;
            }
            // recordingState switches to 1 only after the recorder really records, so the next tap
            // takes the stop branch.
            recordingState = 1;
            setStatus(1);
            recordImageButton.setText(R.string.stop);
            recordImageButton.setSelected(true);
            updateTimeDisplay(0);
            recordingProgressBar.setProgress(0);
            // Example: the free build gives 120000 ms at 1000 ms per tick, which is 120 ticks,
            // matching the 120 s limit.
            countDownTimer = new RecordCountDownTimer(this, AppConfig.FREE_VERSION ? 120000L : 3600000L, 1000L);
            countDownTimer.start();
        } else {
            // Cancelling the timer first keeps it from firing after the recorder below is stopped
            // and released.
            countDownTimer.cancel();
            recorder.stop();
            recorder.release();
            recordingState = 0;
            recordImageButton.setText(R.string.record);
            recordImageButton.setSelected(false);
            increaseRecordingLayout.setVisibility(View.GONE);
            // When the file exists, setStatus(2) has the service load the fresh recording.
            setStatus(new File(AppConfig.ORIGIN_SOUND_PATH).exists() ? 2 : 0);
        }
    }

    /**
     * The import and text-to-voice buttons.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.importButton:
                // The chosen audio comes back under request 500 in onActivityResult.
                startActivityForResult(new Intent(this, FilePickerActivity.class), 500);
                break;
            case R.id.textToVoiceButton:
                // The loading dialog shows while SpeechHelper starts the engine;
                // TtsCallbackListener receives the outcome of init.
                showLoading();
                speechHelper = new SpeechHelper();
                speechHelper.init(this, AppConfig.ttsLanguage, new TtsCallbackListener(this));
                break;
        }
    }

    /**
     * The effect menu, for the effect in selectedEffect.
     */
    @Override
    public void onContextItemClicked(MenuItem item, Object itemData) {
        // The intent starts out as saveAsAudio with the effect. Play swaps in its own action;
        // share, save, ringtone and notification keep saveAsAudio and differ only by pendingAction
        // or the listener they hand the intent to.
        Intent intent = new Intent(this, FMODService.class);
        intent.putExtra("extra.FMODService.effect", selectedEffect);
        intent.setAction("action.FMODService.saveAsAudio");
        switch (item.getItemId()) {
            case R.id.playMenu:
                intent.setAction("action.FMODService.play");
                startService(intent);
                break;
            case R.id.shareMenu:
                // pendingAction is set before the service starts, so it is already in place when
                // the service replies.
                pendingAction = 1;
                showLoading();
                startService(intent);
                break;
            case R.id.saveMenu:
                DialogUtils.showPromptDialog(this, R.string.recording_title, "", 50, new TitleSelectedListener(this, intent)).show();
                break;
            case R.id.createVideoMenu:
                startActivityForResult(new Intent(this, ImagePickerActivity.class), 100);
                break;
            case R.id.ringtoneMenu:
                // Ringtone and notification first ask for confirmation; the service starts only
                // from the dialog's listener.
                DialogUtils.showYesNoDialog(this, null, getString(R.string.set_as_ringtone_confirm) + ". " + getString(R.string.are_you_sure),
                        new StartServiceClickListener(this, intent)).show();
                break;
            case R.id.notificationMenu:
                DialogUtils.showYesNoDialog(this, null, getString(R.string.set_as_notification_confirm) + ". " + getString(R.string.are_you_sure),
                        new StartServiceAltClickListener(this, intent)).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: //Image for the video chosen: render the effect, then SaveVideoTask
                if (resultCode == RESULT_OK) {
                    // The image is already at AppConfig.VIDEO_IMAGE_PATH, written by the picker's
                    // image task, so only the effect audio is still needed.
                    Intent intent = new Intent(this, FMODService.class);
                    intent.setAction("action.FMODService.saveAsAudio");
                    intent.putExtra("extra.FMODService.effect", selectedEffect);
                    pendingAction = 2;
                    showLoading();
                    startService(intent);
                }
                break;
            case 200: //Back from the video
                adBanner.showInterstitial(this, false);
                break;
            case 300: //A saved recording picked in picker mode goes to the app that asked
                // Only in picker mode is the chosen uri passed on; the activity then finishes,
                // returning to the app that asked.
                if (resultCode == RESULT_OK && data != null && pickerMode) {
                    setResult(RESULT_OK, new Intent().setData(data.getData()));
                    finish();
                }
                break;
            case 500: //Audio to import
                // Checks for a null uri as well, because an OK result may carry no data.
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    showLoading();
                    importTask = new ImportAudioTask(this, data.getData());
                    importTask.execute();
                }
                break;
        }
    }
}
