package com.talrera.util;

import android.os.SystemClock;

/** Drops repeated taps. */
public final class NoFastClickUtils {
    private static long lastAccepted;
    private static long lastClick;

    private NoFastClickUtils() {
    }

    /** True when a tap was accepted less than ms ago; only accepted taps restart the interval. */
    public static synchronized boolean isFastClick(long ms) {
        long now = SystemClock.elapsedRealtime();
        if (lastAccepted != 0 && now - lastAccepted < ms) return true;
        lastAccepted = now;
        return false;
    }

    /** True when any tap came less than ms ago; every tap restarts the interval. */
    public static synchronized boolean isFastClickNoDelay(long ms) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClick != 0 && now - lastClick < ms;
        lastClick = now;
        return fast;
    }
}
