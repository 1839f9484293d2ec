/*
 * Listener given canvas, page size and displayed page to draw an extra layer.
 */
package com.evtania.app.pdf.viewer.listener;

import android.graphics.Canvas;

public interface OnDrawListener {

    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
