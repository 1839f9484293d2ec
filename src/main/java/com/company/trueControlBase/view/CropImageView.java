/*
 * All placement lives in one matrix that maps picture pixels to view pixels. fitImage rebuilds it
 * when the picture, the view size or the frame changes; drags and pinches adjust it; and clipRect
 * draws through it to cut the result. After each change, keepInFrame pulls the picture back over
 * the frame. Zoom stays between getMinScale, the smallest scale that covers the frame, and eight
 * times that.
 */
package com.company.trueControlBase.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture that the user moves with one finger and zooms with two, under a {@link CropView} frame.
 * setBorderHeight(-1) selects the circle frame; a positive value selects a full-width square band
 * of that height, setSquareBorderDistance giving its left and right margin. clip() and
 * clipSquare() return the part of the picture inside the frame.
 */
public class CropImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private boolean dragging;
    private int borderHeight = -1;
    private int squareBorderDistance = 0;
    /**
     * It is set whenever the picture, size or frame changes and cleared by fitImage, so later
     * layout passes do not undo the user's pan and zoom.
     */
    private boolean needFit = true;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float minScale = getMinScale();
                float scale = getScale();
                // Clamps the new scale to [minScale, 8 x minScale]. With minScale 0.5 and scale
                // 0.6, a factor of 0.5 becomes 0.5 / 0.6 ≈ 0.83, landing exactly on 0.5.
                if (scale * factor < minScale) {
                    factor = minScale / scale;
                }
                if (scale * factor > minScale * 8) {
                    factor = minScale * 8 / scale;
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Zooming around the fingers' focus can pull an edge inside the frame, so the
                // picture is shifted back before it is shown.
                keepInFrame();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * @param borderHeight height of the square frame, or -1 for the circle frame
     */
    public void setBorderHeight(int borderHeight) {
        this.borderHeight = borderHeight;
        needFit = true;
        requestLayout();
        invalidate();
    }

    /**
     * @param distance left and right margin of the square frame, in pixels
     */
    public void setSquareBorderDistance(int distance) {
        this.squareBorderDistance = distance;
        needFit = true;
        requestLayout();
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        needFit = true;
        // Fits at once when the view already has a size; otherwise needFit waits for onLayout.
        fitImage();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            needFit = true;
        }
        fitImage();
    }

    private RectF getFrame() {
        return CropView.getCropRect(getWidth(), getHeight(), borderHeight > 0, borderHeight, squareBorderDistance);
    }

    private float getMinScale() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return 1f;
        }
        RectF frame = getFrame();
        // The larger ratio makes both sides cover the frame: a 1200 x 800 picture under a 600 x
        // 600 frame gets max(0.5, 0.75) = 0.75, which is 900 x 600.
        return Math.max(frame.width() / d.getIntrinsicWidth(), frame.height() / d.getIntrinsicHeight());
    }

    private float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Scales the picture to cover the frame and centres it on the frame. */
    private void fitImage() {
        Drawable d = getDrawable();
        if (!needFit || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        needFit = false;
        RectF frame = getFrame();
        float scale = getMinScale();
        matrix.reset();
        matrix.postScale(scale, scale);
        // Continuing the example with the frame at (60, 300)-(660, 900), the shift is 360 - 450 =
        // -90 across and 600 - 300 = 300 down.
        matrix.postTranslate(frame.centerX() - d.getIntrinsicWidth() * scale / 2f,
                frame.centerY() - d.getIntrinsicHeight() * scale / 2f);
        setImageMatrix(matrix);
    }

    /** Moves the picture back so that it still covers the whole frame. */
    private void keepInFrame() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF img = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(img);
        RectF frame = getFrame();
        float dx = 0, dy = 0;
        // While the picture is at least frame-sized, which getMinScale keeps, at most one edge per
        // axis can sit inside the frame, so one correction per axis suffices.
        if (img.left > frame.left) {
            dx = frame.left - img.left;
        } else if (img.right < frame.right) {
            dx = frame.right - img.right;
        }
        if (img.top > frame.top) {
            dy = frame.top - img.top;
        } else if (img.bottom < frame.bottom) {
            dy = frame.bottom - img.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Every event reaches the scale detector first, so two-finger zoom works while this switch
        // handles the one-finger drag.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends the drag for the rest of the gesture, so lifting one finger
                // after a pinch does not make the picture jump.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInFrame();
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    private Bitmap clipRect(RectF frame) {
        int w = Math.max(1, Math.round(frame.width()));
        int h = Math.max(1, Math.round(frame.height()));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the frame's corner and then applying the view matrix draws the picture
        // exactly as on screen, with the frame's top-left at the bitmap origin.
        canvas.translate(-frame.left, -frame.top);
        Drawable d = getDrawable();
        if (d != null) {
            canvas.concat(matrix);
            d.draw(canvas);
        }
        return bitmap;
    }

    /**
     * @return the picture inside the circle frame, as the square around the circle
     */
    public Bitmap clip() {
        // Always the centred square of the circle frame, whatever borderHeight is; the corners
        // outside the circle are kept.
        return clipRect(CropView.getCropRect(getWidth(), getHeight(), false, borderHeight, squareBorderDistance));
    }

    /**
     * @return the picture inside the square frame set with setBorderHeight
     */
    public Bitmap clipSquare() {
        // Needs a positive borderHeight: with -1, getCropRect raises the band height to 1 pixel.
        return clipRect(CropView.getCropRect(getWidth(), getHeight(), true, borderHeight, squareBorderDistance));
    }
}
