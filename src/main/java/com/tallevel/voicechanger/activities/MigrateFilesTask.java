/*
 * Moves files from AppConfig.LEGACY_DIR into AppConfig.FILES_DIR when the legacy directory exists
 * and DATA_DIR does not yet. The activity's adsLoaded flag signals that a migration is running: it
 * is set in onPreExecute, read in the background, and cleared once the loading dialog is
 * dismissed. Whether or not anything moved, the task ends by calling handleIntent with the
 * activity's current intent.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.ads.FileUtils;

import java.io.File;

class MigrateFilesTask extends AsyncTask<Void, Void, Void>
{
    protected File oldDir;
    protected File newDir;

    final MainActivity activity;

    MigrateFilesTask(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        newDir = new File(AppConfig.DATA_DIR);
        oldDir = new File(AppConfig.LEGACY_DIR);

        // The test needs DATA_DIR to be absent, so once DATA_DIR exists a later run skips
        // migration even if legacy files remain.
        if (oldDir.exists() && !newDir.exists())
        {
            activity.adsLoaded = true;
            activity.loadingDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        if (activity.adsLoaded)
        {
            newDir.mkdirs();
            File newTtsDir = new File(AppConfig.FILES_DIR);
            newTtsDir.mkdirs();

            File[] oldFiles = oldDir.listFiles();
            boolean copied = true;

            // Only plain files are copied, and each is deleted once its copy is complete;
            // subdirectories go away with the legacy directory, which stays if a copy failed.
            for(File f : oldFiles)
            {
                if (f.isFile())
                {
                    if (FileUtils.copyFile(activity,
                            f.getAbsolutePath(),
                            new File(newTtsDir,f.getName()).getAbsolutePath()))
                    {
                        f.delete();
                    }
                    else
                    {
                        copied = false;
                    }
                }
            }

            if (copied)
            {
                FileUtils.deleteRecursively(oldDir);
            }
        }

        return null;
    }

    protected void onPostExecute(Void res)
    {
        super.onPostExecute(res);

        if (activity.adsLoaded)
        {
            activity.loadingDialog.dismiss();
            activity.adsLoaded = false;
            // Status becomes 2 when an origin sound file exists after the move, otherwise 0.
            activity.setStatus(new File(AppConfig.ORIGIN_SOUND_PATH).exists() ? 2 : 0);
        }

        activity.handleIntent(activity.getIntent());
    }
}
