/*
 * Shows the app settings from the preferences XML under a toolbar with a white back arrow, and
 * fills the text-to-speech language list in the background. onCreate keeps either the downloads
 * entry or the hrmp entry, depending on the saved mode. onStart begins loading TTS languages
 * through a SpeechHelper when the list is not loaded yet, and onStop cancels loadTask and stops
 * and shuts down that helper. A shared-preference change listener is active only between onResume
 * and onPause.
 */
package com.tallevel.voicechanger.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppPreferences;
import com.tallevel.voicechanger.SpeechHelper;
import com.tallevel.voicechanger.TrackerIds;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.ads.DialogUtils;
import com.tallevel.voicechanger.widgets.preferences.AsyncLoadListPreference;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.trueapp.changevoice.R;

public class MainPreferenceActivity extends PreferenceActivity {
	
	protected ProgressDialog progressDialog;
	protected AsyncLoadListPreference ttsLanguagePreference;
	protected AsyncTask<Void, ?, ?> loadTask;
	protected SpeechHelper ttsLoader;
	/**
	 * Created with the activity and reused. It is registered in onResume and unregistered in
	 * onPause, so changes made while the activity is paused are not delivered to it.
	 */
	protected SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =  new PreferenceChangeListener(this);
	
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preferences);
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.settings));
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP paints white over the icon's opaque pixels only, which turns the back arrow
        // white while keeping its shape.
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));
        
        //Dialogo de progreso
        progressDialog = DialogUtils.createProgressDialog(this,null,getString(R.string.loading) + "...",true);
        
        //Seteo las preferencias
        addPreferencesFromResource(R.xml.preferences);
        
        //Item de Language para text-to-speech
        ttsLanguagePreference = (AsyncLoadListPreference) findPreference("tts_lang");
        
        //Segun el modo guardado, muestro la opcion de HRMP o la de descargas.
        if(AppConfig.MODE_HRMP.equals(AppPreferences.getMode(this)) ) {
        	getPreferenceScreen().removePreference(findPreference("downloads"));
        }else{
        	getPreferenceScreen().removePreference(findPreference("hrmp"));
        }
        
        //Setup de Google Analytics
        ((VoiceChangerApplication) getApplication()).getTracker(TrackerIds.APP_TRACKER);
    }

    @Override
    protected void onResume() {
        super.onResume();

    	//Seteo el listener para los cambios de preferencias
    	getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    protected void onPause() {
        super.onPause();

    	//Quito el listener para los cambios de preferencias
    	getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }
    
    @Override
    protected void onStart() {
    	if(AppConfig.DEBUG) {
			Log.v("VOICE_CHANGER", "MainPreferenceActivity -> onStart");
		}
        super.onStart();
        
        // onStop shuts the helper down, so a load that did not finish is started again on the next
        // start. Once the list reports loaded, later starts skip the work.
        if(!ttsLanguagePreference.isLoaded()) {
    		loadTtsLanguagePreference();
        }
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        
    }
    
    @SuppressWarnings("unchecked")
	@Override
    protected void onStop() {
    	if(AppConfig.DEBUG) {
			Log.v("VOICE_CHANGER", "MainPreferenceActivity -> onStop");
		}
    	
    	// cancel(false) does not interrupt a running background step, but onCancelled runs instead
    	// of onPostExecute. Clearing the field lets a later start work without the old task.
    	if(loadTask!=null && !loadTask.isCancelled()) {
    		loadTask.cancel(false);
    		loadTask = null;
    	}
    	
    	// Stopping and shutting down releases the helper's text-to-speech engine. The reference
    	// stays, and loadTtsLanguagePreference replaces it with a new helper on the next unloaded
    	// start.
    	if(ttsLoader!=null) {
    		ttsLoader.stop();
    		ttsLoader.shutdown();
    	}
    	
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        
    }
    
    /**
     * Creates a fresh SpeechHelper, replacing any earlier reference, and initializes it with a
     * ProgressListener bound to this activity. That listener is what receives the loading
     * callbacks.
     */
    protected void loadTtsLanguagePreference() {
    	if(AppConfig.DEBUG) {
			Log.v("VOICE_CHANGER", "MainPreferenceActivity -> loadTtsLanguagePreference");
		}
		ttsLoader = new SpeechHelper();
		ttsLoader.init(this, null, new ProgressListener(this));
    }
}
