// Stand-in for the garsadex mobile security SDK's com.garsadex.sdk.utils.DeviceUtils, not served by any registry.
package com.garsadex.sdk.utils;

import android.os.Build;

public class DeviceUtils {

    private DeviceUtils() {
    }

    /** A Samsung device with the SEM framework (Samsung's Android 7.0+ system API). */
    public static boolean isSamsungSem() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
