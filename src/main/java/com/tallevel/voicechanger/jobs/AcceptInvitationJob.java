/*
 * Queued job that sends a stored invitation code with the device's ANDROID_ID to the server, then
 * marks the invitation accepted in AppPreferences so it is sent once.
 */
package com.tallevel.voicechanger.jobs;

import android.content.Context;
import android.provider.Settings;

import com.tallevel.voicechanger.AppPreferences;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.api.ServerApi;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

/**
 * Job to send the invitation code to the server.
 */
public class AcceptInvitationJob extends Job {

    public AcceptInvitationJob(){
        // Priority 1, waits for network, is persisted across restarts, and shares a group so jobs
        // in it run one at a time.
        super(new Params(1).requireNetwork().persist().groupBy("AcceptInvitationJob"));
    }

    @Override
    public void onAdded(){

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable){
        // Any throwable asks the queue to rerun the job, so a failed server call is tried again.
        return true;
    }

    @Override
    protected void onCancel(){
    }

    /**
     * Perform work
     */
    @Override
    public void onRun()
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        Context context = VoiceChangerApplication.getInstance().getApplicationContext();

        String invitationCode = AppPreferences.getInvitationCode(context);
        boolean alreadyAccepted = AppPreferences.isInvitationAccepted(context);

        // Skips when there is no code, the code is empty or it was already accepted, so repeated
        // runs send nothing.
        if (invitationCode!=null && !invitationCode.isEmpty() && !alreadyAccepted){
            // If this call throws, the accepted flag below is not set and the job can rerun.
            ServerApi.acceptInvitation(invitationCode, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

            //mark as accepted, so that it doesn't try to accept the invitation again
            AppPreferences.setInvitationAccepted(context, true);
        }
    }
}
