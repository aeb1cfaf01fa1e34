// Stands in for the in-app billing helper's purchase.
package com.a.a.a.a;

public class m {
    private final String sku, payload;

    public m(String sku, String payload) {
        this.sku = sku;
        this.payload = payload;
    }

    /** Sku. */
    public String b() {
        return sku;
    }

    /** Developer payload. */
    public String c() {
        return payload;
    }
}
