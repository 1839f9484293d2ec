/*
 * Three global boolean switches, each false until set by other code; @Keep preserves them.
 */
package com.evtania.app.support;

import android.support.annotation.Keep;

@SuppressWarnings("JavaDoc")
@Keep
public class RhViewDebugger {
    public static boolean DRAW_DIALOG_MARGIN;

    public static boolean DRAW_TEXT_MARGIN;

    public static boolean DRAW_LINE_MARGIN;
}
