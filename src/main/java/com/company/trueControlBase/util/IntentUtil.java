/*
 * Starts activities from a caller that may be absent: with a null activity each method returns
 * without starting anything or throwing.
 */
package com.company.trueControlBase.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Starting screens.
 */
public class IntentUtil {

    private IntentUtil() {
    }

    public static void startActivity(Activity activity, Class<?> cls) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, cls));
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null) {
            return;
        }
        // The outcome comes back to this activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
