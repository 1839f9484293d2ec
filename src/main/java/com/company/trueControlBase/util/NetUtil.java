package com.company.trueControlBase.util;

import android.content.Context;

import com.ixnenor.truecontrol.util.NetworkDetector;

/**
 * Network check of the document-maker screens; the same test as NetworkDetector.detect.
 */
public class NetUtil extends NetworkDetector {

    private NetUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return detect(context);
    }
}
