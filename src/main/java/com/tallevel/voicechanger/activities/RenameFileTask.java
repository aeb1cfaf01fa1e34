/*
 * Moves the temp audio file onto the origin sound path in the background. On completion it
 * dismisses the loading dialog, shuts down the speech helper, toasts success and sets status from
 * whether the origin file exists.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.AppConfig;
import com.trueapp.changevoice.R;

import java.io.File;

class RenameFileTask extends AsyncTask<Void, Void, Void>
{
    final TtsStatusRunnable parent;

    RenameFileTask(TtsStatusRunnable runnable)
    {
        parent = runnable;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        File sourceFile = new File(AppConfig.TEMP_AUDIO_FILE);
        File targetFile = new File(AppConfig.ORIGIN_SOUND_PATH);

        // The target is deleted first because File.renameTo can fail when the destination already
        // exists.
        targetFile.delete();
        sourceFile.renameTo(targetFile);

        return null;
    }

    @Override
    protected void onCancelled() {
        // onPostExecute is not called after a cancel, so the helper is shut down here as well.
        super.onCancelled();

        parent.item.shutdown();
    }

    protected void onPostExecute(Void res)
    {
        super.onPostExecute(res);

        parent.parent.activity.loadingDialog.dismiss();
        parent.item.shutdown();
        Toast.makeText(parent.parent.activity,
                R.string.completed_succefully,
                Toast.LENGTH_LONG).show();
        parent.parent.activity.setStatus(new File(AppConfig.ORIGIN_SOUND_PATH).exists() ? 2 : 0);
    }
}
