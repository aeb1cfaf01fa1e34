package com.tallevel.voicechanger.jobs;

import com.c.a.a.d_2;
import com.c.a.a.l;

public class RegisterWithServersJob extends d_2 {

    public RegisterWithServersJob(){
        // Same job parameters as AcceptInvitationJob; only the tag string differs.
        super(new l(1).a().b().a("RegisterWithServers"));
    }

    @Override
    public void a(){

    }

    @Override
    protected boolean a(Throwable throwable){
        return true;
    }

    @Override
    protected void b(){
    }

    @Override
    public void c(){

    }
}
