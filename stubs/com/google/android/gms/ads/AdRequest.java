// Stands in for Play services' AdRequest and its Builder.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder a(boolean flag) { return this; }
        public Builder addTestDevice(String device) { return this; }
        public AdRequest build() { return new AdRequest(); }
    }
}
