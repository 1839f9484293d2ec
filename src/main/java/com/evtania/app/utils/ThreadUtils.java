/*
 * Guards code that must run on the main thread.
 */
package com.evtania.app.utils;

import android.os.Looper;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Throws when called off the main thread.
     */
    public static void assertOnUiThread() {
        // A worker thread without a Looper gets null here, which also fails the check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the UI thread");
        }
    }
}
