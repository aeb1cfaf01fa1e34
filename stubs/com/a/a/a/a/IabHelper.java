// Stands in for the in-app billing helper: answers unpaid (nothing owned, purchases fail) unless a test marked a product owned.
package com.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    private static final Set<String> owned = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public IabHelper(Context context) {}

    /** For tests only: the one way to mark a product owned. */
    public static synchronized void setOwned(String sku, boolean isOwned) {
        if (isOwned) owned.add(sku); else owned.remove(sku);
    }

    private static synchronized Set<String> owned() {
        return new HashSet<>(owned);
    }

    /** Launches the purchase flow; the listener gets the outcome on the main thread. */
    public void a(Activity activity, String sku, int requestCode, h listener, String payload) {
        if (disposed) throw new IllegalStateException("IabHelper disposed");
        boolean ok = owned().contains(sku);
        handler.post(() -> {
            if (!disposed) listener.a(ok ? new k(0) : new k(3), ok ? new m(sku, payload) : null);
        });
    }

    public void queryInventory(j listener) {
        if (disposed) throw new IllegalStateException("IabHelper disposed");
        handler.post(() -> {
            if (!disposed) listener.a(new k(0), new l(owned()));
        });
    }

    public void dispose() {
        disposed = true;
    }
}
