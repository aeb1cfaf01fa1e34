/*
 * Turns a picked image into the video image off the main thread. The progress dialog shows first,
 * then doInBackground passes the task itself as the StreamSource to activity.saveScaledImage,
 * which reads through openStream. For web images the file is downloaded first and openStream
 * serves that file. onPostExecute closes the dialog and either returns the image or shows an
 * error.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.ads.DialogUtils;
import com.trueapp.changevoice.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Scales the image picked in the gallery into AppConfig.VIDEO_IMAGE_PATH. An http(s) image is
 * downloaded to a temporary file first.
 */
class GalleryImageTask extends AsyncTask<Void, Void, Boolean> implements StreamSource {
    final ImagePickerActivity activity;
    final Uri uri;
    File downloaded;

    GalleryImageTask(ImagePickerActivity activity, Intent data) {
        this.activity = activity;
        uri = data.getData();
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String scheme = uri.getScheme();
        // Content and file uris, such as the file uri that CameraCaptureTask passes, are read
        // directly with no download.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return activity.saveScaledImage(this);
        }
        // The temporary file sits next to the video image, and the finally block deletes it
        // whether the download or the scaling fails or succeeds.
        File temp = new File(AppConfig.VIDEO_IMAGE_PATH + ".download");
        try {
            if (!activity.downloadImage(uri, temp)) {
                return false;
            }
            // Set only after a successful download, so openStream reads this file instead of
            // asking the content resolver for the http uri.
            downloaded = temp;
            return activity.saveScaledImage(this);
        } finally {
            temp.delete();
        }
    }

    /** The downloaded file, or the picked content. */
    @Override
    public InputStream openStream() throws IOException {
        if (downloaded != null) {
            return new FileInputStream(downloaded);
        }
        return activity.getContentResolver().openInputStream(uri);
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
