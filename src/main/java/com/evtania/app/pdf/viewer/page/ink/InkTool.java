package com.evtania.app.pdf.viewer.page.ink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * A pen that turns touch events into strokes drawn on a canvas (hand signatures).
 */
public interface InkTool {

    /** Forgets the points of the current stroke. */
    void clear();

    /** Releases the paint and the context. */
    void destroy();

    Context getContext();

    /** True when the current stroke has no points. */
    boolean isEmpty();

    boolean isEraserActivated();

    void setEraserActivated(boolean activated);

    /** Draws the current stroke (or the eraser position). */
    void onDraw(Canvas canvas);

    /**
     * Feeds a touch event; a finished stroke is drawn onto {@code canvas}.
     *
     * @return true when the event was used
     */
    boolean onTouchEvent(MotionEvent event, Canvas canvas);

    /** Changes the pen (colour, base width). */
    void setupPaint(Paint paint);
}
