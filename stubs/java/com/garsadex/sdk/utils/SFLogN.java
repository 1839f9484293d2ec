// Stand-in for the garsadex mobile security SDK's logger com.garsadex.sdk.utils.SFLogN, not served by any registry: writes to android.util.Log.
package com.garsadex.sdk.utils;

import android.util.Log;

public class SFLogN {

    private SFLogN() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
