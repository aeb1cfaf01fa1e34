// Stands in for FMOD's Java helper (org.fmod.FMOD), which hands the app context to the native engine.
package org.fmod;

import android.content.Context;

public class FMOD {

    public static void init(Context ctx) {}

    public static void close() {}
}
