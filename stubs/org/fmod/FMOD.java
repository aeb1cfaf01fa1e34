// Stands in for FMOD's Java helper (org.fmod.FMOD), which hands the app context to the native engine.
package org.fmod;

import android.content.Context;

public class FMOD {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void close() {
        context = null;
    }
}
