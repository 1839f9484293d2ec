/*
 * Records finger strokes into one Path drawn with a rounded black stroke and keeps a bounding box
 * of every touched point. The save method renders that path into a bitmap the size of the view,
 * crops it to the box plus a margin and writes it as a PNG. Touch handling, clear and save share
 * the path, hasStroke and the min/max bounds. isTouchMove is static, so every instance in the
 * process reads and writes the same flag.
 */
package com.company.trueControlBase.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hand-signature pad. isTouchMove turns true once the user has drawn a stroke; the signing screen
 * resets it and refuses to save while it is false. save writes the strokes as a PNG with a
 * transparent background, cut to the strokes plus a small margin.
 */
public class GestureSignatureView extends View {
    /**
     * Set only on ACTION_MOVE, so a tap without movement leaves it false even though the round cap
     * draws a dot. Only clear resets it from this class.
     */
    public static boolean isTouchMove = false;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Last touch point; ACTION_MOVE uses it as the control point of the next curve segment.
     */
    private float lastX, lastY;
    /**
     * Box around every point passed to include since the last clear; it is meaningless while
     * hasStroke is false.
     */
    private float minX, minY, maxX, maxY;
    private boolean hasStroke = false;

    public GestureSignatureView(Context context) {
        this(context, null);
    }

    public GestureSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Width scales with screen density: at density 2.0 the stroke is 8 px, and save's crop
        // margin is then 16 px.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /**
     * The first point after construction or clear seeds the box, so bounds from strokes that were
     * cleared never leak into a later crop.
     */
    private void include(float x, float y) {
        if (!hasStroke) {
            minX = maxX = x;
            minY = maxY = y;
            hasStroke = true;
        } else {
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                include(x, y);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture, so a vertical stroke
                    // draws instead of scrolling the screen.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooths the stroke: the previous point is the control point and the midpoint is
                // the end. With last point (10,10) and new point (20,30), the curve ends at
                // (15,20), so the path trails by half a segment until the next event.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                include(x, y);
                isTouchMove = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Closes the half-segment gap left by the last quadTo by drawing a line to the
                // release point.
                path.lineTo(x, y);
                include(x, y);
                break;
            default:
                // Other actions, such as a second pointer, are consumed without a redraw.
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * Removes every stroke.
     */
    public void clear() {
        path.reset();
        hasStroke = false;
        isTouchMove = false;
        invalidate();
    }

    /**
     * Writes the signature to path as PNG.
     */
    public void save(String path) throws IOException {
        // Clamped to 1 because Bitmap.createBitmap rejects a zero size, which is what a view that
        // has not been laid out reports.
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        // ARGB_8888 starts fully transparent and only the path is drawn, so the PNG has no
        // background.
        Bitmap full = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(full);
        canvas.drawPath(this.path, paint);
        Bitmap out = full;
        if (hasStroke) {
            // Example: a stroke of 8 px gives a margin of 16 px; a box of x 100..300 crops to
            // 84..316, then is clamped to the bitmap's 0..w.
            float margin = paint.getStrokeWidth() * 2;
            RectF r = new RectF(minX - margin, minY - margin, maxX + margin, maxY + margin);
            int left = (int) Math.max(0, r.left);
            int top = (int) Math.max(0, r.top);
            int right = (int) Math.min(w, r.right);
            int bottom = (int) Math.min(h, r.bottom);
            // When clamping leaves an empty area, the whole bitmap is written instead.
            if (right > left && bottom > top) {
                out = Bitmap.createBitmap(full, left, top, right - left, bottom - top);
            }
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // Creates missing parent directories before the stream is opened.
            parent.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality argument of 100 has no effect.
            out.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
    }
}
