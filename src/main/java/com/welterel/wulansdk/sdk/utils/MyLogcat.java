/*
 * Sends messages to android.util.Log under the tag "wulan" at debug, error, info, warn or verbose
 * level. Each call writes only while WLData has a config whose showLog flag is set.
 */
package com.welterel.wulansdk.sdk.utils;

import android.util.Log;

import com.welterel.wulansdk.sdk.WLData;

public class MyLogcat {
    private static final String key = "wulan";

    public static void log(String msg) {
        if (canShowLog())
            Log.d(key, msg);
    }

    public static void e(String msg) {
        if (canShowLog())
            Log.e(key, msg);
    }

    public static void i(String msg) {
        if (canShowLog())
            Log.i(key, msg);
    }

    public static void w(String msg) {
        if (canShowLog())
            Log.w(key, msg);
    }

    public static void v(String msg) {
        if (canShowLog())
            Log.v(key, msg);
    }

    private static boolean canShowLog() {
        // A missing config counts as logging off, so nothing is written before the SDK config
        // exists.
        return WLData.getConfig() != null && WLData.getConfig().getshowLog();
    }
}
