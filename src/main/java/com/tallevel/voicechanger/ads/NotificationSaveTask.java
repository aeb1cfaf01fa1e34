/*
 * Puts an audio file in the public notifications folder, registers it in the media store as a
 * notification sound and makes it the default notification sound, all on a background thread.
 * Arguments arrive as an untyped array, and the result is true only when every step finishes.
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

class NotificationSaveTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] args) { return saveAsNotification(args); }

    /**
     * Expects exactly six arguments in this order: Context, source path, destination file name,
     * Boolean move flag, title, artist. These casts run outside the try, so a missing or mistyped
     * argument throws instead of returning false.
     */
    protected Boolean saveAsNotification(Object... args) {
        Context context = (Context)args[0];
        String origin = (String)args[1];
        String dest = (String)args[2];
        boolean move = ((Boolean)args[3]).booleanValue();
        String title = (String)args[4];
        String artist = (String)args[5];

        File destFile = null;

        try {
            File destFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS);
            File origFile = new File(origin);
            // The destination name is resolved inside the notifications folder, so it should be a
            // bare file name.
            destFile = new File(destFolder,dest);
            // Clears any earlier file with that name; the result is ignored, and a missing file is
            // fine.
            destFile.delete();
            // A move or copy that fails gives false before any media entry is made.
            if (move) {
                if (!origFile.renameTo(destFile)) return false;
            }
            else {
                if (!com.tallevel.voicechanger.ads.FileUtils.copyFile(context,origFile,destFile)) return false;
            }

            Uri uri = MediaStore.Audio.Media.getContentUriForPath(destFile.getAbsolutePath());

            // Removes media rows already pointing at this path, so re-saving the same name leaves
            // a single entry.
            context.getContentResolver().delete(uri,MediaStore.MediaColumns.DATA + "=?",new String[]{destFile.getAbsolutePath()});

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, destFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.MediaColumns.ARTIST,artist);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            // Only the notification flag is set.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            Uri newUri = context.getContentResolver().insert(uri, values);

            // Registers the new entry as the device's default notification sound.
            RingtoneManager.setActualDefaultRingtoneUri(
                    context,
                    RingtoneManager.TYPE_NOTIFICATION,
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
