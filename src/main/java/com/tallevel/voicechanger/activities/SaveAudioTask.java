package com.tallevel.voicechanger.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.ads.FileUtils;
import com.tallevel.voicechanger.ads.StoreUtils;
import com.tallevel.voicechanger.services.DeleteTempFilesService;
import com.trueapp.changevoice.R;

import java.io.File;
import java.util.Calendar;

/**
 * Moves the rendered temp recording into TEMP_DIR off the UI thread, then shares it or
 * hands it back to the caller.
 */
class SaveAudioTask extends AsyncTask<Void,Void,String>{
    final FMODStatusReceiver receiver;

    SaveAudioTask(FMODStatusReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return saveAudioWithTimestamp(voids);
    }

    @Override
    protected void onPostExecute(String s) {
        shareAudioFile(s);
    }

    protected String saveAudioWithTimestamp(Void... voids)
    {
        File sourceFile = new File(AppConfig.OUTPUT_MP3_PATH);

        Calendar cal = Calendar.getInstance();

        // Calendar.MONTH counts from 0, hence the +1; day 5 at 9:07 prints as "-05-09-07".
        String fileName = "voice-changer-"+ String.format("%02d-%02d-%02d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)) + ".mp3";
        File destinationDirectory = new File(AppConfig.TEMP_DIR);
        destinationDirectory.mkdirs();

        // Names only go down to the minute, so two saves in one minute start from the same name.
        File destinationFile = FileUtils.getUniqueFile(AppConfig.TEMP_DIR, fileName);
        // A successful renameTo moves the file, so nothing remains at OUTPUT_MP3_PATH
        // afterwards; a failed move gives null, which shareAudioFile reports as an error.
        if (!sourceFile.renameTo(destinationFile)) {
            return null;
        }

        return destinationFile.getAbsolutePath();
    }

    protected void shareAudioFile(String audioPath)
    {
        // Runs on the UI thread; pendingAction goes back to 0 so a later status broadcast won't
        // repeat the save.
        receiver.activity.loadingDialog.dismiss();
        receiver.activity.pendingAction = 0;

        if (audioPath == null)
        {
            Toast.makeText(receiver.activity, R.string.error, Toast.LENGTH_LONG).show();
        }
        else if (receiver.activity.pickerMode)
        {
            Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("file://" + audioPath));
            receiver.activity.setResult(Activity.RESULT_OK, intent);
            receiver.activity.finish();
        }
        else {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("audio/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + audioPath));

            Intent chooser = StoreUtils.createShareChooser(receiver.activity, sendIntent, null, receiver.activity.getPackageName());
            receiver.activity.startActivity(chooser);
        }
        // Scheduled in every branch, after any file path has been handed on.
        DeleteTempFilesService.scheduleCleanup(receiver.activity);
    }
}
