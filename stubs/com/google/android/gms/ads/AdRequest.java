// Stands in for Play services' AdRequest and its Builder.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder a(boolean flag) { return this; }
        /** Adds a test device. */
        public Builder b(String device) { return this; }
        /** Builds the request. */
        public AdRequest a() { return new AdRequest(); }
    }
}
