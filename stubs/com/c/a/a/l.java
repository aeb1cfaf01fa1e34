// Stands in for the job queue's job parameters.
package com.c.a.a;

public class l {

    public l(int priority) {}

    /** Requires network. */
    public l a() {
        return this;
    }

    /** Persistent. */
    public l b() {
        return this;
    }

    /** Group. */
    public l a(String group) {
        return this;
    }
}
