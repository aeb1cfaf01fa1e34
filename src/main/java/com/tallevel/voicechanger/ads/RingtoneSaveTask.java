/*
 * Puts an audio file in the public ringtones folder, registers it in the media store as a ringtone
 * and makes it the default ringtone, all on a background thread. Arguments arrive as an untyped
 * array, and the result is true only when every step finishes.
 */
package com.tallevel.voicechanger.ads;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

class RingtoneSaveTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] args) { return saveAsRingtone(args); }

    /**
     * Expects six arguments in this order: Context, source path, destination file name, Boolean
     * move flag, title, artist. The casts sit outside the try, so a wrong argument throws instead
     * of returning false.
     */
    protected Boolean saveAsRingtone(Object... args) {
        Context context = (Context)args[0];
        String origin = (String)args[1];
        String dest = (String)args[2];
        boolean move = ((Boolean)args[3]).booleanValue();
        String title = (String)args[4];
        String artist = (String)args[5];

        File destFile = null;

        try {
            File destFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
            File origFile = new File(origin);
            // The destination name is resolved inside the ringtones folder.
            destFile = new File(destFolder,dest);
            // Deletes any earlier file with that name; the result is ignored.
            destFile.delete();
            // A move or copy that fails gives false before any media entry is made.
            if (move) {
                if (!origFile.renameTo(destFile)) return false;
            }
            else {
                if (!com.tallevel.voicechanger.ads.FileUtils.copyFile(context,origFile,destFile)) return false;
            }

            // The content URI is picked from the destination path, so the delete and insert below
            // use the same table.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(destFile.getAbsolutePath());

            // Drops media rows already recorded for this path, so saving the same name twice
            // leaves one entry.
            context.getContentResolver().delete(uri,MediaStore.MediaColumns.DATA + "=?",new String[]{destFile.getAbsolutePath()});

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, destFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.MediaColumns.ARTIST,artist);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            // Only the ringtone flag is set.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            Uri newUri = context.getContentResolver().insert(uri, values);

            // Makes the new entry the device's default ringtone.
            RingtoneManager.setActualDefaultRingtoneUri(
                    context,
                    RingtoneManager.TYPE_RINGTONE,
                    newUri
            );
        }
        catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return true;
    }
}
