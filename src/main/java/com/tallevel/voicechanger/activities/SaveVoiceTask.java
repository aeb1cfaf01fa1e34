/*
 * Moves the rendered MP3 from OUTPUT_MP3_PATH into the user's save directory under a timestamped
 * name, off the UI thread. Afterwards it closes the loading dialog, resets pendingAction and
 * toasts the outcome.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppPreferences;
import com.tallevel.voicechanger.ads.FileUtils;
import com.tallevel.voicechanger.ads.MediaScanHelper;
import com.trueapp.changevoice.R;

import java.io.File;
import java.util.Calendar;

class SaveVoiceTask extends AsyncTask<Void,Void,Boolean>{

    final FMODStatusReceiver receiver;

    /**
     * Set by saveVoiceFile on the background thread, and null until then.
     */
    protected File file = null;

    SaveVoiceTask(FMODStatusReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return saveVoiceFile(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onVoiceSaved(result);
    }

    protected Boolean saveVoiceFile(Void... voids)
    {
        Calendar cal = Calendar.getInstance();

        String fileName = "voice-"+ String.format("%02d-%02d-%02d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)) + ".mp3";
        file = FileUtils.getUniqueFile(AppPreferences.getSaveDirectory(receiver.activity), fileName);

        File sourceFile = new File(AppConfig.OUTPUT_MP3_PATH);
        // File.renameTo returns false rather than throwing, for example when the target is on
        // another filesystem; that false ends as an error toast.
        boolean moveSuccessful = sourceFile.renameTo(file);
        // The media scan runs even when the move failed.
        new MediaScanHelper(receiver.activity, file, 0);

        return moveSuccessful;
    }

    protected void onVoiceSaved(Boolean result)
    {
        // This calls AsyncTask's own onPostExecute, not this class's override, so it does not
        // recurse.
        super.onPostExecute(result);

        receiver.activity.loadingDialog.dismiss();
        receiver.activity.pendingAction = 0;
        Toast.makeText(receiver.activity, receiver.activity.getString(result ? R.string.completed_succefully : R.string.error), Toast.LENGTH_LONG).show();
    }
}
