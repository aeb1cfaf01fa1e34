/*
 * Persistent job that waits for network and is grouped under RegisterWithServers; its onRun is
 * empty, so running it sends nothing.
 */
package com.tallevel.voicechanger.jobs;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

public class RegisterWithServersJob extends Job {

    public RegisterWithServersJob(){
        super(new Params(1).requireNetwork().persist().groupBy("RegisterWithServers"));
    }

    @Override
    public void onAdded(){

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable){
        return true;
    }

    @Override
    protected void onCancel(){
    }

    @Override
    public void onRun(){

    }
}
