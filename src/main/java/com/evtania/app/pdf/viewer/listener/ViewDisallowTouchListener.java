/*
 * Consumes every touch by returning true, so the view's own touch handling never runs.
 */
package com.evtania.app.pdf.viewer.listener;

import android.view.MotionEvent;
import android.view.View;

public class ViewDisallowTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
