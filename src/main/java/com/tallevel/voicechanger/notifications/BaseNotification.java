package com.tallevel.voicechanger.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;

import com.trueapp.changevoice.R;

/**
 * Base class to build and show a notification
 */
public abstract class BaseNotification {

    /**
     * Context
     */
    protected Context context;

    /**
     * Notification manager
     */
    protected NotificationManager notificationManager;

    /**
     * Audio manager
     */
    protected AudioManager audioManager;

    /**
     * Notification builder
     */
    protected NotificationCompat.Builder builder;

    //Constructor
    public BaseNotification(Context context){
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Get id for this notification
     */
    protected abstract int getNotificationId();

    /**
     * Get activity than will be launched when the user clicks on the notification.
     * Null if it shouldn't launch an activity
     */
    protected abstract Class getActivityClass();

    /**
     * Get notification content title
     */
    protected abstract String getContentTitle();

    /**
     * Get notification ticker text
     */
    protected abstract String getTicker();

    /**
     * Get notification content text
     */
    protected abstract String getContentText();

    /**
     * Configure the intent that will be fired when the notification is clicked
     */
    protected void configureIntent(Intent intent){

    }

    /**
     * Builds and posts the notification; posting again with the same id replaces the earlier one.
     */
    public void show(){
        PendingIntent pendingIntent = null;

        if (getActivityClass()!=null){
            Intent intent = new Intent(context, getActivityClass());
            // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP
            // brings an existing instance to the front and finishes the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            // Subclasses add extras here, before the intent is wrapped below.
            configureIntent(intent);

            // Request code 0 with the same target means every show shares one PendingIntent;
            // CANCEL_CURRENT replaces it so the newest extras are delivered.
            pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // Rebuilt on every show, so nothing carries over from an earlier notification.
        builder = new NotificationCompat.Builder(context)
                .setContentTitle(getContentTitle())
                .setTicker(getTicker())
                .setContentText(getContentText())
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setWhen(System.currentTimeMillis());

        if (pendingIntent!=null){
            builder.setContentIntent(pendingIntent);
        }

        int defaults = Notification.DEFAULT_SOUND;

        // Sound is always requested; vibration is added only in vibrate mode.
        if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE){
            defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }

        builder.setDefaults(defaults);

        // The flags are assigned after this, not OR-ed, so any flag the builder set is dropped.
        Notification notification = builder.build();

        //Auto cancel after reading and show lights
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

        // Opaque blue LED, 1000 ms on and 2000 ms off, a 3-second cycle.
        notification.ledARGB = 0xff0000ff;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 2000;

        //Send the notification
        notificationManager.notify(getNotificationId(), notification);
    }
}
