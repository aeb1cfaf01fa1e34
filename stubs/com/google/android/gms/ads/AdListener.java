// Stands in for Play services' AdListener: ad events, each doing nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {
    /** Loaded. */
    public void a() {}
    /** Closed. */
    public void b() {}
    public void onAdFailedToLoad(int errorCode) {}
}
