// Stands in for the support library's WakefulBroadcastReceiver: starts a service holding a partial wake lock until it completes.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTRA_ID = "android.support.content.wakelockid";
    private static final Map<Integer, PowerManager.WakeLock> locks = new HashMap<>();
    private static int nextId = 1;

    /** Takes a partial wake lock (released by completeWakefulIntent, or after a minute) and starts the service. */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (locks) {
            int id = nextId++;
            intent.putExtra(EXTRA_ID, id);
            ComponentName service = context.startService(intent);
            if (service == null) return null;
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + service.flattenToShortString());
            lock.setReferenceCounted(false);
            lock.acquire(60000);
            locks.put(id, lock);
            return service;
        }
    }

    /** Releases the wake lock the intent was started with; false if it holds none. */
    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_ID, 0);
        synchronized (locks) {
            PowerManager.WakeLock lock = locks.remove(id);
            if (lock == null) return false;
            lock.release();
            return true;
        }
    }
}
