/*
 * Background step of the image picker. It ends either in ImagePickerActivity.returnImageResult or
 * in an error dialog, depending on whether the copy threw.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.ads.DialogUtils;
import com.tallevel.voicechanger.ads.FileUtils;
import com.trueapp.changevoice.R;

import java.io.File;
import java.io.IOException;

/**
 * Copies the raw frame resource to AppConfig.VIDEO_IMAGE_PATH off the UI thread, then hands the result
 * back to the picker.
 */
class FrameCopyTask extends AsyncTask<Void, Void, Boolean>
{
    final ImagePickerActivity activity;

    FrameCopyTask(ImagePickerActivity pickerActivity)
    {
        activity = pickerActivity;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        try
        {
            // An IOException from the copy is logged and reported as false. Other exception types
            // are not caught here.
            FileUtils.copyRawResource(activity,R.raw.frame,new File(AppConfig.VIDEO_IMAGE_PATH));
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    protected void onPostExecute(Boolean result)
    {
        super.onPostExecute(result);

        // onPostExecute runs on the UI thread, so showing the dialog or returning the result from
        // here is allowed.
        if (result)
        {
            activity.returnImageResult();
        }
        else
        {
            DialogUtils.createMessageDialog(activity,null,R.string.error).show();
        }
    }
}
