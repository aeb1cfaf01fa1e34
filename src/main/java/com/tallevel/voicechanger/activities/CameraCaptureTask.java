package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.ads.DialogUtils;
import com.trueapp.changevoice.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Scales the camera's photo at AppConfig.CAMERA_IMAGE_PATH into AppConfig.VIDEO_IMAGE_PATH, then
 * deletes the photo.
 */
class CameraCaptureTask extends AsyncTask<Void, Void, Boolean> implements StreamSource {
    final ImagePickerActivity activity;

    CameraCaptureTask(ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean ok = activity.saveScaledImage(this);
        new File(AppConfig.CAMERA_IMAGE_PATH).delete();
        return ok;
    }

    @Override
    public InputStream openStream() throws IOException {
        return new FileInputStream(AppConfig.CAMERA_IMAGE_PATH);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        activity.progressDialog.dismiss();
        if (result) {
            activity.returnImageResult();
        } else {
            DialogUtils.createMessageDialog(activity, null, R.string.error).show();
        }
    }
}
