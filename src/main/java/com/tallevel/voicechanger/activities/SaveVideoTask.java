/*
 * Encodes the still image and the rendered MP3 into an mp4 on a background thread, then reports
 * the result on the UI thread and opens VideoActivity on the new file. Both input files are
 * deleted after the encode whether or not it worked, so a retry needs a fresh render. Completion
 * and cancellation both end by dismissing the loading dialog and resetting pendingAction to 0.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.VideoEncoder;
import com.tallevel.voicechanger.ads.FileUtils;
import com.tallevel.voicechanger.ads.MediaScanHelper;
import com.trueapp.changevoice.R;

import java.io.File;
import java.util.Calendar;

/**
 * Combines VIDEO_IMAGE_PATH with the rendered audio into an mp4 in videoDirectory; it is held in
 * activity.pendingTask.
 */
class SaveVideoTask extends AsyncTask<Void,Void,File> {
    final FMODStatusReceiver receiver;

    SaveVideoTask(FMODStatusReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected File doInBackground(Void... voids) {
        return encodeVideo(voids);
    }

    @Override
    protected void onPostExecute(File file) {
        showVideoResult(file);
    }

    protected File encodeVideo(Void... voids)
    {
        Calendar cal = Calendar.getInstance();

        // Calendar.MONTH counts from zero, hence the +1; the name only goes down to the minute, so
        // getUniqueFile is used to choose the actual target file.
        String fileName = "video-"+ String.format("%02d-%02d-%02d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)) + ".mp4";
        File destinationDirectory = new File(AppConfig.videoDirectory);
        destinationDirectory.mkdirs();

        File destinationFile = FileUtils.getUniqueFile(AppConfig.videoDirectory, fileName);
        try {
            VideoEncoder.getInstance().encode(receiver.activity, AppConfig.VIDEO_IMAGE_PATH, AppConfig.OUTPUT_MP3_PATH, destinationFile.getAbsolutePath(), 320);
            // The media scan is skipped if the task was cancelled during encoding, but the file is
            // still returned.
            if (!isCancelled()) {
                new MediaScanHelper(receiver.activity, destinationFile, 0);
            }
        }
        catch (Exception e)
        {
            // Any encoding failure turns into a null result, which showVideoResult reports with an
            // error toast.
            destinationFile = null;
        }

        // These deletes run on success, failure and cancellation alike.
        new File(AppConfig.OUTPUT_MP3_PATH).delete();
        new File(AppConfig.VIDEO_IMAGE_PATH).delete();

        return destinationFile;
    }

    @Override
    protected void onCancelled() {
        receiver.activity.loadingDialog.dismiss();
        receiver.activity.pendingAction = 0;
    }

    protected void showVideoResult(File file)
    {
        receiver.activity.loadingDialog.dismiss();
        receiver.activity.pendingAction = 0;
        if (file != null)
        {
            Toast.makeText(receiver.activity, receiver.activity.getString(R.string.video_added_to_gallery), Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(receiver.activity, VideoActivity.class);
            intent.putExtra("extra.VideoActivity.VideoPath", file.getAbsolutePath());
            // Request code 200 lets the activity recognise VideoActivity's result in
            // onActivityResult.
            receiver.activity.startActivityForResult(intent, 200);

            // The interstitial is only loaded after a successful encode.
            receiver.activity.adBanner.loadInterstitial(receiver.activity);
        }
        else
        {
            Toast.makeText(receiver.activity, receiver.activity.getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }
}
