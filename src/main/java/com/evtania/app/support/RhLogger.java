/*
 * Static wrapper over android.util.Log that writes every message under one fixed tag. Error,
 * warning and info calls always log, while d, v and the debug alias log only when the debug flag
 * is set. intd, netlog and the license-info printer each check their own flag. The long-named
 * methods are plain aliases of the short ones.
 */
package com.evtania.app.support;

import android.support.annotation.Keep;
import android.util.Log;

@Keep
public final class RhLogger {

    private static String TAG = "DocSDK";

    /**
     * Public mutable flags, all false by default and read on every call, so gated output stays off
     * until a caller sets them.
     */
    @Keep
    public static boolean debug = false;

    @Keep
    public static boolean debugNetworking = false;

    @Keep
    public static boolean debugWPSLicenseInfo = false;

    @Keep
    public static boolean printInternalMessage = false;

    @Keep
    public static void intd(String message) {
        // Logs at info level even though it is gated like debug output.
        if (printInternalMessage) {
            Log.i(TAG, message);
        }
    }

    @Keep
    public static void d(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    @Keep
    public static void debug(String message) {
        d(message);
    }

    @Keep
    public static void e(String message) {
        Log.e(TAG, message);
    }

    @Keep
    public static void error(String message) {
        e(message);
    }

    @Keep
    public static void e(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    @Keep
    public static void error(String message, Throwable t) {
        e(message, t);
    }

    @Keep
    public static void e(Throwable t) {
        // Uses an empty message, so only the stack trace carries information.
        Log.e(TAG, "", t);
    }

    @Keep
    public static void error(Throwable t) {
        e(t);
    }

    @Keep
    public static void i(String message) {
        Log.i(TAG, message);
    }

    @Keep
    public static void info(String message) {
        i(message);
    }

    @Keep
    public static void v(String message) {
        if (debug) {
            Log.v(TAG, message);
        }
    }

    @Keep
    public static void w(String message) {
        Log.w(TAG, message);
    }

    @Keep
    public static void warn(String message) {
        w(message);
    }

    @Keep
    public static void netlog(String message) {
        if (debugNetworking) {
            Log.d(TAG, message);
        }
    }

    @Keep
    public static void printWPSLicenseInfo(String message) {
        if (debugWPSLicenseInfo) {
            // Logged at verbose level, unlike netlog, which uses debug level.
            Log.v(TAG, message);
        }
    }
}
