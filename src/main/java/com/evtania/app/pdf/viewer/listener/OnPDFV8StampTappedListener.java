/*
 * Listener given the tap's MotionEvent and the legacy stamp that was tapped.
 */
package com.evtania.app.pdf.viewer.listener;

import android.view.MotionEvent;

import com.evtania.app.pdf.params.V8Stamp;

public interface OnPDFV8StampTappedListener {

    void onV8LegacyStampTapped(MotionEvent e, V8Stamp v8Stamp);
}
