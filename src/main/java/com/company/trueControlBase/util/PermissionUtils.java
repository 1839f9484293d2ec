/*
 * Between requestPermissions and the matching onRequestPermissionsResult, the listener waits in a
 * static map keyed by request code. The activity must forward its result callback with the same
 * code, or the listener is never called. Only the permissions not yet held are asked for, and each
 * stored listener fires at most once.
 */
package com.company.trueControlBase.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions with a listener: requestPermissions answers at once when everything is
 * granted already, otherwise asks the user; the activity passes its onRequestPermissionsResult
 * here so the listener of that request code is told the outcome.
 */
public class PermissionUtils {

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * One slot per request code: asking again with a code that is still pending replaces the
     * earlier listener, which then never hears back.
     */
    private static final SparseArray<OnPermissionListener> LISTENERS = new SparseArray<OnPermissionListener>();

    protected PermissionUtils() {
    }

    public static void requestPermissions(Context context, int requestCode, String[] permissions,
                                          OnPermissionListener listener) {
        List<String> missing = new ArrayList<String>();
        // Before Android 6, or with a null array, nothing counts as missing, so the listener is
        // told granted at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }
        if (!(context instanceof Activity)) {
            // Only an activity can ask the user.
            if (listener != null) {
                listener.onPermissionDenied();
            }
            return;
        }
        synchronized (LISTENERS) {
            LISTENERS.put(requestCode, listener);
        }
        ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), requestCode);
    }

    /** Tells the listener of requestCode (once) whether every asked permission was granted. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.get(requestCode);
            // It is removed while still locked, so a repeated or stray result for the same code
            // finds no listener.
            LISTENERS.remove(requestCode);
        }
        if (listener == null) {
            return;
        }
        // An empty result array, which the system sends when the request is cancelled, counts as
        // denied; otherwise one refusal is enough to deny.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }
}
