/*
 * Fills in BaseNotification's hooks for an invitation-accepted notice that opens MainActivity with
 * a message extra built from two string resources.
 */
package com.tallevel.voicechanger.notifications;

import android.content.Context;
import android.content.Intent;

import com.tallevel.voicechanger.activities.MainActivity;
import com.trueapp.changevoice.R;

/**
 * Show a "invitation accepted" notification
 */
public class InvitationAcceptedNotification extends BaseNotification{

    //Constructor
    public InvitationAcceptedNotification(Context context){
        super(context);
    }

    @Override
    protected Class getActivityClass(){
        return MainActivity.class;
    }

    @Override
    protected int getNotificationId(){
        // Showing it again with id 1000 replaces the earlier notice instead of adding a second
        // one.
        return 1000;
    }

    @Override
    protected String getContentTitle(){
        return context.getString(R.string.invitation_accepted);
    }

    @Override
    protected String getTicker(){
        return context.getString(R.string.invitation_accepted);
    }

    @Override
    protected String getContentText(){
        return context.getString(R.string.invitation_accepted_desc);
    }

    @Override
    protected void configureIntent(Intent intent){
        super.configureIntent(intent);

        // The extra joins invitation_accepted_desc, a blank line, and invitation_accepted_desc2
        // with its placeholder filled by the string "10".
        intent.putExtra("MainActivity.extra.message", context.getString(R.string.invitation_accepted_desc) + "\n\n" + String.format(context.getString(R.string.invitation_accepted_desc2), String.valueOf(10)));
    }
}
