/*
 * Lists saved recordings and lets the user play, stop and remove them, and, through a context
 * menu, share, rename, set one as ringtone or notification, delete it, or turn it into a video.
 * onCreate attaches an empty adapter and starts ListRecordingsTask to fill it. Playback runs
 * through FMODService, whose status broadcasts reach StatusReceiver only while the activity is
 * started. Context actions work on the recording field, and each one stops playback first. When
 * launched with the ShownForResult extra, the activity acts as a picker: it has no interstitial ad
 * unit and tells the adapter. onStop stops playback and the service and cancels every background
 * task still held.
 */
package com.tallevel.voicechanger.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.tallevel.voicechanger.AppPreferences;
import com.tallevel.voicechanger.Recording;
import com.tallevel.voicechanger.RecordingListener;
import com.tallevel.voicechanger.RecordingsAdapter;
import com.tallevel.voicechanger.TrackerIds;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.ads.AdManager;
import com.tallevel.voicechanger.ads.DialogUtils;
import com.tallevel.voicechanger.ads.StoreUtils;
import com.tallevel.voicechanger.services.FMODService;
import com.tallevel.voicechanger.widgets.LoadingDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.trueapp.changevoice.R;

import java.util.ArrayList;

import ui.menu.ContextMenuCallback;

public class SavedRecordingsActivity extends ActionBarActivity implements ContextMenuCallback {

	protected ui.menu.ContextMenu contextMenu;
	protected TextView noRecordingsText;
	protected ListView recordingsList;
	protected RecordingsAdapter recordingsAdapter;
	protected AdManager adBanner;
	protected LoadingDialog loadingDialog;
	/**
	 * Kept as raw references only so onStop can cancel whichever task is still running. importTask
	 * is set when an image result returns.
	 */
	@SuppressWarnings("rawtypes")
	protected AsyncTask importTask;
	@SuppressWarnings("rawtypes")
	protected AsyncTask syncTask;
	@SuppressWarnings("rawtypes")
	protected AsyncTask cleanupTask;
	protected ListRecordingsTask listTask;
	/**
	 * Created once per activity and handed to the adapter in onCreate, so every row shares the
	 * same play, stop and remove handlers.
	 */
	protected RecordingListener playListener = new PlayListener(this);
	protected RecordingListener stopListener = new StopListener(this);
	protected RecordingListener removeListener = new RemoveListener(this);
	protected BroadcastReceiver statusReceiver = new StatusReceiver(this);
	protected boolean shownForResult;
	/**
	 * The recording that context-menu actions apply to. The share action reads its path and the
	 * rename action reads its title.
	 */
	protected Recording recording;
	
    @SuppressWarnings("unchecked")
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelled by default, so a caller that opened this as a picker gets RESULT_CANCELED
        // unless a result is set later.
        setResult(RESULT_CANCELED);

    	//Muestro la UI.
        setContentView(R.layout.activity_saved_recordings);
        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        //Evitar apagar la pantalla
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //No recordings text
        noRecordingsText = (TextView) findViewById(R.id.noRecordingsTextView);
        //Lista de archivos guardados
        recordingsList = (ListView) findViewById(R.id.list);
        //Get the shownForResult flag.
        shownForResult = getIntent().getBooleanExtra("extra.SavedRecordingsActivity.ShownForResult", false);
        //Loading dialog
        loadingDialog = LoadingDialog.create(this,null,getString(R.string.loading) + "...",true);
        //Ad Banner
        adBanner = new AdManager((ViewGroup)findViewById(R.id.adBannerWrapper),
        		findViewById(R.id.adBannerBorder),
        		R.layout.ad_banner_saved_recordings, 
        		(!shownForResult)?getString(R.string.ad_unit_interstitial_saved_recs):null);
        //Context menu
        contextMenu = new ui.menu.ContextMenu(this, R.menu.saved_recordings_context_menu);
        contextMenu.setCallback(this);
        //Setup de Google Analytics
        ((VoiceChangerApplication) getApplication()).getTracker(TrackerIds.APP_TRACKER);
        //Adapter de la lista con el primer loading
        recordingsAdapter = new RecordingsAdapter(this,new ArrayList<Recording>());
		recordingsAdapter.setPlayListener(playListener);
		recordingsAdapter.setStopListener(stopListener);
		recordingsAdapter.setRemoveListener(removeListener);
		recordingsAdapter.setShownForResult(shownForResult);
		recordingsList.setAdapter(recordingsAdapter);
        //Tarea para listar grabaciones
        listTask = new ListRecordingsTask(this);
        listTask.execute();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        //Activo o no los ads
        adBanner.setAdsEnabled(this, AppPreferences.areAdsEnabled(this));
        
        //Registro un BroadcastReceiver para estado de Control Panel en la actividad
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("broadcast.FMODService.status"));
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    
    @Override
    protected void onStop() {
    	//Detengo la reproducci?n
    	for(Recording rec:recordingsAdapter.items) {
    		rec.setPlaying(false);
    	}
    	recordingsAdapter.notifyDataSetChanged();
    	//Desregistro el BroadcastReceiver
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
    	//Quito el loading dialog
    	loadingDialog.dismiss();
    	
    	//Desactivo el servicio
    	stopService(new Intent(SavedRecordingsActivity.this, FMODService.class));
    	
        //Detener la tarea de loading de grabaciones, si esta no es null
        if(listTask!=null && !listTask.isCancelled()) {
        	// cancel(true) may interrupt the task's background thread. Clearing each field makes
        	// the next null check skip it.
        	listTask.cancel(true);
        	listTask=null;
        }

        //Detener la tarea de creacion del video, si esta no es null
        if(importTask!=null && !importTask.isCancelled()) {
        	importTask.cancel(true);
        	importTask=null;
        }
        
        if(syncTask!=null && !syncTask.isCancelled()) {
        	syncTask.cancel(true);
        	syncTask=null;
        }
        
        if(cleanupTask!=null && !cleanupTask.isCancelled()) {
        	cleanupTask.cancel(true);
        	cleanupTask=null;
        }
        
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    
    @SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		adBanner.onResume();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		adBanner.onPause();
		// On Lollipop and later, playback also stops when the activity is paused, not only when it
		// is stopped.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			stopPlayback();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adBanner.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adBanner.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
		switch(item.getItemId()){
			case android.R.id.home:
				finish();
				res = true;
				break;
			default:
				res = super.onOptionsItemSelected(item);
				break;
		}
		return res;
	}

	@SuppressWarnings("deprecation")
	protected void stopPlayback() {
		//Detengo el servicio
    	stopFmodService();
    	//Detengo la reproducci?n
    	for(Recording rec:recordingsAdapter.items) {
    		rec.setPlaying(false);
    	}
    	recordingsAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onContextItemClicked(MenuItem item, Object itemData) {
		//Detengo el servicio
    	stopFmodService();
    	//Detengo la reproducci?n
    	for(Recording rec:recordingsAdapter.items) {
    		rec.setPlaying(false);
    	}
    	recordingsAdapter.notifyDataSetChanged();
		
		switch(item.getItemId()) {
			case R.id.shareMenu:
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("audio/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse("file://" + recording.getPath()));
				startActivity(StoreUtils.createShareChooser(this,shareIntent,null,getPackageName()));
				break;
			case R.id.createVideoMenu:
				Intent videoIntent = new Intent(this,ImagePickerActivity.class);
				// The image picker's OK result comes back under request code 100, where ImportTask
				// starts.
				startActivityForResult(videoIntent,100);
				break;
			case R.id.ringtoneMenu:
				DialogUtils.showYesNoDialog(
						this, 
						null, 
						getString(R.string.set_as_ringtone_confirm) + ". " + getString(R.string.are_you_sure), 
						new RingtoneConfirmListener(this)
				).show();
				break;
			case R.id.notificationMenu:
				DialogUtils.showYesNoDialog(
						this, 
						null, 
						getString(R.string.set_as_notification_confirm) + ". " + getString(R.string.are_you_sure), 
						new NotificationConfirmListener(this)
				).show();
				break;
			case R.id.deleteMenu:
				DialogUtils.showConfirmDialog(
						this,
						null,
						R.string.delete_confirm, 
						new DeleteConfirmListener(this)
				).show();
				break;
			case R.id.renameMenu:
				DialogUtils.showPromptDialog(
						this, 
						R.string.recording_title, 
						recording.getTitle(), 
						50, 
						new RenameListener(this)
				).show();
				break;
					
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 100://Create video
			// Any result other than OK, such as the picker's cancelled default, leaves the video
			// step unstarted.
			if(resultCode==RESULT_OK){	//El usuario eligi? una imagen para el video.
				importTask = new ImportTask(this);
		        importTask.execute();
			}
			break;
		case 200:
			// Request 200 shows the interstitial whatever the result code is.
			adBanner.showInterstitial(this, false);
			break;
		}
	}
	
	/**
	 * Delivers the stop action through startService, so the service handles it in onStartCommand,
	 * starting the service first if it is not running.
	 */
	protected void stopFmodService(){
	    Intent intent = new Intent(this, FMODService.class);
	    intent.setAction("action.FMODService.stop");
	    startService(intent);
	}
	
}
