/*
 * Starts a ringtone or notification save in the background and returns at once. The callback,
 * which may be null, later gets whether the save succeeded.
 */
package com.tallevel.voicechanger.ads;

import android.content.Context;

public class SoundSaver {
	public static void saveRingtone(Context context, String origin, String dest, boolean move, String title, String artist, BooleanCallback callback) {
		// The arguments are passed in the order the task unpacks them, and move is boxed to a
		// Boolean.
		new RingtoneSaveCallbackTask(callback).execute(context,origin,dest,move,title,artist);
	}
	
	public static void saveNotification(Context context, String origin, String dest, boolean move, String title, String artist, BooleanCallback callback) {
		new NotificationSaveCallbackTask(callback).execute(context,origin,dest,move,title,artist);
	}
}
