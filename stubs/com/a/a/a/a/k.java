// Stands in for the in-app billing helper's result: a response code (0 = success).
package com.a.a.a.a;

public class k {
    final int response;

    public k(int response) {
        this.response = response;
    }

    /** Success. */
    public boolean b() {
        return response == 0;
    }
}
