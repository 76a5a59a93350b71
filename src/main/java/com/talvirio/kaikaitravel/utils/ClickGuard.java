package com.talvirio.kaikaitravel.utils;

import android.os.SystemClock;

/**
 * Drops taps that come within a second of the last accepted one.
 */
public class ClickGuard {
    private static final long INTERVAL_MS = 1000;
    /**
     * 0 until the first accepted tap, so the first tap always passes.
     */
    private long lastClickTime;

    public boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL_MS) {
            return false;
        }
        // Only accepted taps move the window. With taps at 0, 600 and 1000 ms, the ones at 0 and
        // 1000 pass.
        lastClickTime = now;
        return true;
    }
}
