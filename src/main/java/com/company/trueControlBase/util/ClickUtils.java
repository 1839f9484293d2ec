package com.company.trueControlBase.util;

import android.os.SystemClock;

/**
 * Guards click handlers against a second tap arriving before the first one has been handled.
 */
public class ClickUtils {

    /** Taps closer together than this (ms) count as one. */
    public static final long MIN_CLICK_INTERVAL = 500;

    private static long lastClickTime;

    protected ClickUtils() {
    }

    /**
     * True when the previous click was less than MIN_CLICK_INTERVAL ago; a click that passes
     * becomes the new reference point, one that is rejected does not. A check in the same
     * millisecond is the same tap checked again (PdfFujianAdapter checks in onClick and in
     * download), not a second tap.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        long interval = time - lastClickTime;
        if (lastClickTime != 0 && interval > 0 && interval < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
