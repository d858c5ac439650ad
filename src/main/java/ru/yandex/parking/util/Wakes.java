package ru.yandex.parking.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * One partial wake lock that keeps the CPU on while a receiver works. It is not reference counted:
 * one release ends any number of acquires, and it lets go by itself after a minute.
 */
public final class Wakes {

    private static final long TIMEOUT = 60000L;

    private static PowerManager.WakeLock sWakeLock;

    private Wakes() {
    }

    public static synchronized void acquire(Context context) {
        if (sWakeLock == null) {
            PowerManager manager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            sWakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "parking:alarm");
            sWakeLock.setReferenceCounted(false);
        }
        sWakeLock.acquire(TIMEOUT);
    }

    public static synchronized void release() {
        if (sWakeLock != null && sWakeLock.isHeld()) {
            sWakeLock.release();
        }
    }
}
