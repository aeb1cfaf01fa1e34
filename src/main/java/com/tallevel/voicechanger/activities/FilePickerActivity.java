/*
 * Lets the user choose an audio file, either from the device file system through a file chooser
 * limited to audio extensions or from the app's saved recordings, and hands the chosen file's URI
 * back to the caller. The activity starts with a cancelled result, so backing out reports
 * RESULT_CANCELED. onClick launches one of the two pickers for a result, and onActivityResult
 * copies the returned data URI into this activity's own result and finishes. Analytics start and
 * stop are reported alongside the activity lifecycle.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;

import com.tallevel.voicechanger.TrackerIds;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.ipaulpro.afilechooser.FileChooserActivity;
import com.trueapp.changevoice.R;

import java.util.ArrayList;

public class FilePickerActivity extends ActionBarActivity{
	
	/**
	 * Extensions passed to the file chooser as its include filter. The static block fills the list
	 * once, and every instance shares it.
	 */
	private static final ArrayList audioExtensions;
	
	static
	{
		audioExtensions = new ArrayList();
		audioExtensions.add(".wav");
		audioExtensions.add(".mp3");
		audioExtensions.add(".m4a");
		audioExtensions.add(".m4b");
		audioExtensions.add(".m4p");
		audioExtensions.add(".m4v");
		audioExtensions.add(".m4r");
		audioExtensions.add(".3gp");
		audioExtensions.add(".3gpp");
		audioExtensions.add(".mp4");
		audioExtensions.add(".aac");
		audioExtensions.add(".flac");
		audioExtensions.add(".mov");
		audioExtensions.add(".3ga");
		audioExtensions.add(".amr");
		audioExtensions.add(".ogg");
		audioExtensions.add(".oga");
		audioExtensions.add(".wma");
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This default stays in place unless a pick succeeds, so pressing back or finishing any
        // other way reports cancellation to the caller.
        setResult(RESULT_CANCELED);

        // setup UI
        setContentView(R.layout.activity_file_picker);

        //Evitar apagar la pantalla
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Setup de Google Analytics
        ((VoiceChangerApplication) getApplication()).getTracker(TrackerIds.APP_TRACKER);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.fileSystemImageButton:
                Intent i = new Intent(this, FileChooserActivity.class);
        		// The chooser receives the shared extension list under its include-extensions
        		// extra, so it only offers files with one of these endings.
        		i.putStringArrayListExtra("com.ipaulpro.afilechooser.EXTRA_FILTER_INCLUDE_EXTENSIONS", audioExtensions);
                startActivityForResult(i, 200);
                break;
            	
            case R.id.savedRecordingsImageButton:
            	Intent savedRecordingsIntent = new Intent(this, SavedRecordingsActivity.class);
            	// SavedRecordingsActivity reads this flag into shownForResult. That value drops
            	// its interstitial ad unit and is passed to its adapter, so the list acts as a
            	// picker.
            	savedRecordingsIntent.putExtra("extra.SavedRecordingsActivity.ShownForResult",true);
                startActivityForResult(savedRecordingsIntent, 100);
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes, 200 and 100, are handled alike. Any OK result forwards
        // data.getData() as this activity's result and closes it. Any other result code leaves the
        // cancelled default and keeps the picker open.
        if(resultCode==RESULT_OK){
        	Intent returnIntent = new Intent();
        	returnIntent.setData(data.getData());
        	setResult(RESULT_OK,returnIntent);
        	finish();
        }
    }
}
