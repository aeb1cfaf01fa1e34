// Stands in for the job queue's job: a() added, c() run, a(Throwable) retry?, b() cancelled.
package com.c.a.a;

public abstract class d_2 {
    protected d_2(l params) {}

    public abstract void a();

    public abstract void c() throws Throwable;

    protected abstract boolean a(Throwable throwable);

    protected abstract void b();
}
