// Stands in for the in-app billing helper's result: a response code (0 = success) and a message.
package com.a.a.a.a;

public class k {
    final int response;
    final String message;

    public k(int response, String message) {
        this.response = response;
        this.message = message;
    }

    /** Success. */
    public boolean b() {
        return response == 0;
    }
}
