/*
 * Callback for a chosen color packed into one ARGB int, kept from shrinking by @Keep.
 */
package com.evtania.app.pdf.viewer.listener;

import android.support.annotation.Keep;

@Keep
public interface OnColorSelectedCallback {

    void onColorSelected(int ARGB);
}
