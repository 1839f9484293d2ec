// Stand-in for pqpo SmartCropper (me.pqpo.smartcropperlib.view.CropImageView), not served by any registry.
// An ImageView holding a bitmap and four crop points (top-left, top-right, bottom-right, bottom-left,
// in bitmap pixels) that the user can drag; crop() cuts the quadrilateral out of the bitmap and
// straightens it with a perspective transform. No edge detection: a new image starts with the
// whole picture as crop area.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap mBitmap;
    private float[] mPoints;        // x0,y0 .. x3,y3 in bitmap pixels
    private int mDragging = -1;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        // Line and point colours and sizes are fixed here, and the attrs are never read. The
        // library's view takes them from its civ XML attributes, along with options such as guide
        // lines and the magnifier.
        mLinePaint.setColor(Color.parseColor("#00FFFF"));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * density);
        mPointPaint.setColor(Color.parseColor("#00FFFF"));
    }

    /** Shows the bitmap to crop; the crop area starts as the whole picture. */
    public void setImageToCrop(Bitmap bmp) {
        mBitmap = bmp;
        setImageBitmap(bmp);
        setFullImgCrop();
    }

    /** Sets the crop points to the four corners of the picture. */
    public void setFullImgCrop() {
        if (mBitmap == null) {
            mPoints = null;
            return;
        }
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        mPoints = new float[]{0, 0, w, 0, w, h, 0, h};
        invalidate();
    }

    /** The area inside the crop points, straightened to a rectangle; null without an image. */
    public Bitmap crop() {
        if (mBitmap == null || mPoints == null) {
            return null;
        }
        float[] p = mPoints;
        int width = Math.round(Math.max(dist(p, 0, 1), dist(p, 3, 2)));
        int height = Math.round(Math.max(dist(p, 0, 3), dist(p, 1, 2)));
        if (width <= 0 || height <= 0) {
            return null;
        }
        boolean upright = p[1] == p[3] && p[5] == p[7] && p[0] == p[6] && p[2] == p[4];
        if (upright) {
            int x = Math.round(Math.min(p[0], p[2])), y = Math.round(Math.min(p[1], p[7]));
            return Bitmap.createBitmap(mBitmap, x, y,
                    Math.min(width, mBitmap.getWidth() - x), Math.min(height, mBitmap.getHeight() - y));
        }
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix m = new Matrix();
        m.setPolyToPoly(p, 0, dst, 0, 4);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(mBitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static float dist(float[] p, int a, int b) {
        return (float) Math.hypot(p[2 * a] - p[2 * b], p[2 * a + 1] - p[2 * b + 1]);
    }

    private float[] toView() {
        float[] v = mPoints.clone();
        Matrix m = new Matrix(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        m.mapPoints(v);
        return v;
    }

    /**
     * Only the outline and the corner dots are drawn. The library's view also shades the area
     * outside the crop, can draw guide lines and edge mid points, and shows a magnifier while a
     * point is dragged.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mPoints == null) {
            return;
        }
        float[] v = toView();
        Path path = new Path();
        path.moveTo(v[0], v[1]);
        for (int i = 1; i < 4; i++) {
            path.lineTo(v[2 * i], v[2 * i + 1]);
        }
        path.close();
        canvas.drawPath(path, mLinePaint);
        float r = 8 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(v[2 * i], v[2 * i + 1], r, mPointPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mPoints == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] v = toView();
                float touch = 24 * getResources().getDisplayMetrics().density;
                mDragging = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(v[2 * i] - event.getX(), v[2 * i + 1] - event.getY()) < touch) {
                        mDragging = i;
                        break;
                    }
                }
                return mDragging >= 0;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mDragging < 0) {
                    return false;
                }
                Matrix inverse = new Matrix();
                Matrix m = new Matrix(getImageMatrix());
                m.postTranslate(getPaddingLeft(), getPaddingTop());
                if (!m.invert(inverse)) {
                    return false;
                }
                float[] b = {event.getX(), event.getY()};
                inverse.mapPoints(b);
                mPoints[2 * mDragging] = Math.max(0, Math.min(mBitmap.getWidth(), b[0]));
                mPoints[2 * mDragging + 1] = Math.max(0, Math.min(mBitmap.getHeight(), b[1]));
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
