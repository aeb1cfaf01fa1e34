package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.net.Uri;

import com.tallevel.voicechanger.AppConfig;

import java.io.File;

/**
 * Scales the camera's photo at AppConfig.CAMERA_IMAGE_PATH into AppConfig.VIDEO_IMAGE_PATH as a
 * picked image is, then deletes the photo.
 */
class CameraCaptureTask extends GalleryImageTask {

    CameraCaptureTask(ImagePickerActivity activity) {
        super(activity, new Intent().setData(Uri.fromFile(new File(AppConfig.CAMERA_IMAGE_PATH))));
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean ok = super.doInBackground(params);
        new File(AppConfig.CAMERA_IMAGE_PATH).delete();
        return ok;
    }
}
