// Stands in for Play services' AdRequest and its Builder.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    final boolean flag;
    final List<String> testDevices;

    AdRequest(boolean flag, List<String> testDevices) {
        this.flag = flag;
        this.testDevices = testDevices;
    }

    public static class Builder {
        private boolean flag;
        private final List<String> testDevices = new ArrayList<>();

        public Builder a(boolean flag) { this.flag = flag; return this; }
        /** Adds a test device. */
        public Builder b(String device) { testDevices.add(device); return this; }
        /** Builds the request. */
        public AdRequest a() { return new AdRequest(flag, new ArrayList<>(testDevices)); }
    }
}
