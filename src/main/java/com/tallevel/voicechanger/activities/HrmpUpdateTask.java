/*
 * Runs after the hrmp preference changes. It shows the preference activity's progress dialog, then
 * on a worker thread applies the stored hrmp flag to the recordings folder through
 * FileUtils.setNoMedia. When that finishes it dismisses the dialog and shows either a reboot
 * notice or an error toast.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.ads.DialogUtils;
import com.tallevel.voicechanger.ads.FileUtils;
import com.tallevel.voicechanger.ads.PrefsUtils;
import com.trueapp.changevoice.R;

import java.io.File;

class HrmpUpdateTask extends AsyncTask<Void, Void, Boolean>
{
    final PreferenceChangeListener listener;

    HrmpUpdateTask(PreferenceChangeListener changeListener)
    {
        listener = changeListener;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        listener.activity.progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        // The folder is made first: before any recording is saved it does not exist yet.
        new File(AppConfig.RECORDINGS_DIR).mkdirs();
        // The flag is read when the task runs, defaulting to false, so the folder follows whatever
        // value is stored at that moment rather than when the task was queued.
        return FileUtils.setNoMedia(new File(AppConfig.RECORDINGS_DIR),
                PrefsUtils.getBoolean(listener.activity, "hrmp", false));
    }


    protected void onPostExecute(Boolean success)
    {
        super.onPostExecute(success);

        listener.activity.progressDialog.dismiss();

        if (success)
        {
            DialogUtils.createMessageDialog(listener.activity, null, R.string.reboot_for_changes).show();
        }
        else
        {
            Toast.makeText(listener.activity,
                    listener.activity.getString(R.string.error),
                    Toast.LENGTH_LONG).show();
        }
    }
}
