package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.Recording;
import com.tallevel.voicechanger.VideoEncoder;
import com.tallevel.voicechanger.ads.FileUtils;
import com.tallevel.voicechanger.ads.MediaScanHelper;
import com.trueapp.changevoice.R;

import java.io.File;
import java.util.Calendar;

/**
 * Makes a video of activity.recording with the picked image into videoDirectory, then opens it in
 * VideoActivity (request 200). The image is deleted afterwards; the recording stays.
 */
class ImportTask extends AsyncTask<Object, Void, File> {

    final SavedRecordingsActivity activity;
    final Recording recording;

    ImportTask(SavedRecordingsActivity activity) {
        this.activity = activity;
        this.recording = activity.recording;
    }

    @Override
    protected void onPreExecute() {
        activity.loadingDialog.show();
    }

    /**
     * Object params: the activity runs it through a raw AsyncTask field, whose execute() passes an
     * Object[].
     */
    @Override
    protected File doInBackground(Object... params) {
        Calendar cal = Calendar.getInstance();
        // Same minute-precision naming as SaveVideoTask.
        String fileName = "video-" + String.format("%02d-%02d-%02d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)) + ".mp4";
        new File(AppConfig.videoDirectory).mkdirs();
        File file = FileUtils.getUniqueFile(AppConfig.videoDirectory, fileName);
        try {
            VideoEncoder.getInstance().encode(activity, AppConfig.VIDEO_IMAGE_PATH, recording.getPath(), file.getAbsolutePath(), 320);
        } catch (Exception e) {
            file.delete();
            file = null;
        }
        new File(AppConfig.VIDEO_IMAGE_PATH).delete();
        return file;
    }

    @Override
    protected void onCancelled() {
        activity.loadingDialog.dismiss();
    }

    @Override
    protected void onPostExecute(File file) {
        activity.loadingDialog.dismiss();
        if (file != null) {
            new MediaScanHelper(activity, file, 0);
            Intent intent = new Intent(activity, VideoActivity.class);
            intent.putExtra("extra.VideoActivity.VideoPath", file.getAbsolutePath());
            activity.startActivityForResult(intent, 200);
            // Loaded now so the interstitial can show when VideoActivity returns.
            activity.adBanner.loadInterstitial(activity);
            Toast.makeText(activity, activity.getString(R.string.video_added_to_gallery), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }
}
