/*
 * Listener that receives the raw MotionEvent of a long press.
 */
package com.evtania.app.pdf.viewer.listener;

import android.view.MotionEvent;

public interface OnLongPressListener {

    void onLongPress(MotionEvent e);

}
