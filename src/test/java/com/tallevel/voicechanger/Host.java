package com.tallevel.voicechanger;

import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.tallevel.voicechanger.ads.WavWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the part of the Android host in tests: hands started services their intents (one
 * controller per service, as the system keeps one instance), destroys stopped ones, and runs the
 * main looper while background tasks finish.
 */
public class Host {
    static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    static int startId;

    /** Delivers the pending service starts and stops, then runs the main looper once. */
    public static void step() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent stop; (stop = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> controller = services.remove(serviceClass(stop));
            if (controller != null) {
                controller.destroy();
            }
        }
        for (Intent start; (start = app.getNextStartedService()) != null; ) {
            Class<? extends Service> cls = serviceClass(start);
            ServiceController<? extends Service> controller = services.get(cls);
            if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
                controller = Robolectric.buildService(cls, start).create();
                services.put(cls, controller);
            }
            controller.withIntent(start).startCommand(0, ++startId);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Steps until the condition holds; fails after the timeout. */
    public static void until(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        step();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            step();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = services.get(cls);
        return controller == null ? null : (T) controller.get();
    }

    /** Destroys every running service, so native engine state does not leak between tests. */
    public static void shutdown() {
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
    }

    /** A 16-bit mono PCM WAV with a sine tone of the given frequency. */
    public static File wav(String path, int rate, double seconds, double frequency) throws Exception {
        return wav(path, rate, seconds, frequency, 1);
    }

    /** A 16-bit PCM WAV with the same sine tone on each of its channels. */
    public static File wav(String path, int rate, double seconds, double frequency, int channels) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        int samples = (int) (rate * seconds);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            WavWriter.writeWavHeader(out, (short) channels, rate, 16, (short) 16, samples * 2 * channels);
            for (int i = 0; i < samples * channels; i++) {
                out.writeShort(Short.reverseBytes((short) (Math.sin(2 * Math.PI * frequency * (i / channels) / rate) * 12000)));
            }
        }
        return file;
    }

    /** An app that takes ACTION_SEND of the type, so share choosers have a target. */
    public static void shareTarget(String type) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.mail";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), info);
    }

    /** A media store as a device's: Robolectric's has no volume for the public folders. */
    public static class Media extends ContentProvider {
        public List<ContentValues> rows = new ArrayList<>();
        public boolean onCreate() { return true; }
        public Uri insert(Uri u, ContentValues v) { rows.add(v); return ContentUris.withAppendedId(u, rows.size()); }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
