// Stands in for the job queue's job parameters.
package com.c.a.a;

public class l {
    final int priority;
    boolean requiresNetwork, persistent;
    String group;

    public l(int priority) {
        this.priority = priority;
    }

    /** Requires network. */
    public l a() {
        requiresNetwork = true;
        return this;
    }

    /** Persistent. */
    public l b() {
        persistent = true;
        return this;
    }

    /** Group. */
    public l a(String group) {
        this.group = group;
        return this;
    }
}
