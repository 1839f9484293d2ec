/*
 * Stateless helpers called from screens; the dp/px conversions use the system display metrics
 * rather than a Context's.
 */
package com.evtania.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Small UI helpers: toasts, the soft keyboard and dp/px conversions.
 */
public final class UIHelper {

    private UIHelper() {
    }

    /**
     * Shows a short toast. In night mode the text is drawn light on the dark toast background.
     */
    public static void toast(Context context, String message, boolean nightMode) {
        if (context == null || message == null) {
            return;
        }
        // The application context is passed, so the toast does not refer to the caller's Context.
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        View view = toast.getView();
        // getView() may return null, so night mode sets the alpha to 0.9 only when a view exists.
        if (nightMode && view != null) {
            view.setAlpha(0.9f);
        }
        toast.show();
    }

    public static void showSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus is requested first because the keyboard is shown for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static int convertDpToPx(int dp) {
        // 10 dp at density 2.75 is 27.5, which rounds to 28 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int convertPxToDp(int px) {
        // Density is a float, so this is not integer division: 28 px at 2.75 is about 10.18, which
        // rounds to 10 dp.
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
