/*
 * Resolves the picked URI to a file. When that fails for a content URI, the content is copied into
 * the import directory under its display name. The file is then converted into a temp file at the
 * frequency from FMODService.loadFrequency, and only a finished conversion replaces the origin
 * sound. The import directory is deleted at the end in every case. The UI part dismisses the
 * loading dialog, toasts the outcome and sets status 2 if an origin sound exists, otherwise 0.
 */
package com.tallevel.voicechanger.activities;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.VideoEncoder;
import com.tallevel.voicechanger.ads.FileUtils;
import com.tallevel.voicechanger.services.FMODService;
import com.trueapp.changevoice.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Converts a picked audio URI into AppConfig.ORIGIN_SOUND_PATH through a temp file; true only when
 * conversion ends without a cancel.
 */
class ImportAudioTask extends AsyncTask<Void, Void, Boolean> {
    final MainActivity activity;
    final Uri uri;

    ImportAudioTask(MainActivity mainActivity, Uri sourceUri) {
        activity = mainActivity;
        uri = sourceUri;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean result = false;
        InputStream input = null;
        FileOutputStream output = null;
        Cursor returnCursor = null;
        File importDir = new File(AppConfig.IMPORT_DIR);
        File inputFile = null;

        try {
            // Failing to resolve a direct file path is not an error here: inputFile stays null and
            // the content copy below is tried instead.
            inputFile = com.tallevel.voicechanger.ads.FileUtils.getFile(activity, uri);
        } catch (Exception e) {
            //Ignore
        }

        // Content URIs without a file path are copied into the import directory first
        if (inputFile == null && uri != null && uri.getScheme() != null && uri.getScheme().toLowerCase().equals("content")) {
            try {
                returnCursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (returnCursor.moveToFirst()) {
                    // Only the display name column is requested, so column 0 is that column.
                    int columnIndex = returnCursor.getColumnIndex(returnCursor.getColumnNames()[0]);
                    if (columnIndex >= 0) {
                        // getName keeps only the last path segment of the display name, so a name
                        // like a/b.mp3 becomes b.mp3 inside the import directory.
                        String fileName = new File(returnCursor.getString(columnIndex)).getName();
                        File targetFile = new File(importDir, fileName);
                        // The canonical path check keeps the target inside importDir. A name that
                        // resolves anywhere else leaves inputFile null, so nothing is imported.
                        if (targetFile.getCanonicalPath().startsWith(importDir.getCanonicalPath() + File.separator)) {
                            inputFile = targetFile;
                            inputFile.getParentFile().mkdirs();
                            output = new FileOutputStream(inputFile);
                            input = activity.getContentResolver().openInputStream(uri);
                            int read;
                            byte[] buffer = new byte[4 * 1024];
                            // The copy loop stops early on cancel. The partial file can still be
                            // converted, but the cancel check after conversion keeps it from
                            // replacing the origin sound.
                            while (!isCancelled() && (read = input.read(buffer)) > 0) {
                                output.write(buffer, 0, read);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A copy that fails part way is not imported.
                inputFile = null;
            } finally {
                if (returnCursor != null) {
                    returnCursor.close();
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception e) {
                    }
                }

            }
        }

        if (inputFile != null) {
            File tempAudioFile = new File(AppConfig.TEMP_AUDIO_FILE);
            File audioFile = new File(AppConfig.ORIGIN_SOUND_PATH);
            try {
                tempAudioFile.getParentFile().mkdirs();
                // An old temp file is removed first so the converter writes a fresh one.
                tempAudioFile.delete();

                int frequency = FMODService.loadFrequency(activity);
                VideoEncoder.getInstance().convert(activity, inputFile.getAbsolutePath(), tempAudioFile.getAbsolutePath(), frequency, 1);

                // A cancel during conversion leaves result false. The existing origin sound is
                // deleted and replaced only after a conversion that ends without a cancel.
                result = !isCancelled();
                if (result) {
                    audioFile.delete();
                    tempAudioFile.renameTo(audioFile);
                }
            } catch (Exception e) {
                //Ignore
            }
        }

        FileUtils.deleteRecursively(importDir);

        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        activity.loadingDialog.dismiss();
        Toast.makeText(activity,
                result ? R.string.completed_succefully : R.string.error,
                Toast.LENGTH_LONG).show();
        // Status is read from the file on disk, so a failed import still gives status 2 if an
        // earlier origin sound exists.
        activity.setStatus(new File(AppConfig.ORIGIN_SOUND_PATH).exists() ? 2 : 0);

    }
}
