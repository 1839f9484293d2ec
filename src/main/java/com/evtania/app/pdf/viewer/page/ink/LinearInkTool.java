/*
 * Turns touch or stylus input into variable-width ink strokes on a Canvas or, in eraser mode, into
 * a clearing circle. Each down, move and up sequence stores raw control points in mPointList,
 * feeds them to mBezier, and samples the curve into mHWPointList. onDraw renders mHWPointList as
 * chains of small ovals between consecutive samples. Width comes from stylus pressure or, for
 * other tools, from a decay over pointer speed, in both cases scaled by the paint's stroke width.
 * The up event draws the final samples and then clears both lists, so stroke state lasts only from
 * down to up.
 */
package com.evtania.app.pdf.viewer.page.ink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 线性笔触绘制工具类的实现类
 */
public class LinearInkTool implements InkTool {

    /**
     * Start of the segment being drawn; onDraw advances it and drawInternal reads it, so it must
     * be set before each drawInternal call.
     */
    ControllerPoint mCurPoint;

    /**
     * Converts the pixel distance between successive move events into the speed fed to
     * calcNewWidth, so 100 px gives 1.0.
     */
    private float DIS_VEL_CAL_FACTOR = 0.01f;

    /**
     * Roughly one curve sample per this many pixels of movement; see the ds computations.
     */
    private int STEP_FACTOR = 5;
    private Bezier mBezier = new Bezier();
    /**
     * Sampled curve points that onDraw renders, filled by move and up events.
     */
    private ArrayList<ControllerPoint> mHWPointList = new ArrayList<ControllerPoint>();
    private ControllerPoint mLastPoint = new ControllerPoint(0, 0, 0, 0);
    /**
     * Set on ACTION_DOWN so that move and up events are ignored until a stroke has started.
     */
    private boolean mPenDownEvtCalled = false;
    /**
     * Raw control points of the current stroke; its size decides whether the curve is seeded or
     * extended.
     */
    private ArrayList<ControllerPoint> mPointList = new ArrayList<ControllerPoint>();
    /**
     * Stroke width of the paint; every computed width is a multiple of it.
     */
    private float mBaseWidth;
    private Paint mPaint;
    private double mLastVel;
    private double mLastWidth;
    private boolean mEraserActivated;
    private PointF mLastEraserPoint;
    private Paint mEraserPaint;
    private WeakReference<Context> contextReference;

    public LinearInkTool(Context context, Paint paint) {
        contextReference = new WeakReference<>(context);
        mPaint = paint;
        mBaseWidth = paint.getStrokeWidth();
    }

    @Override
    public void clear() {
        mPointList.clear();
        mHWPointList.clear();
    }

    @Override
    public void destroy() {
        clear();
        mPaint = null;
        mBaseWidth = 0f;
        mLastVel = 0;
        mLastWidth = 0;
        if (contextReference != null) {
            contextReference.clear();
        }
    }

    @Override
    public Context getContext() {
        // Null after destroy, or once the context has been collected, since only a weak reference
        // is kept.
        return contextReference.get();
    }

    @Override
    public boolean isEmpty() {
        // True unless both control points and sampled points hold entries, which is also the case
        // after every completed stroke because onActionUp clears them.
        return mPointList == null
                || mPointList.isEmpty()
                || mHWPointList == null
                || mHWPointList.isEmpty();
    }

    @Override
    public boolean isEraserActivated() {
        return mEraserActivated;
    }

    @Override
    public void setEraserActivated(boolean activated) {
        this.mEraserActivated = activated;

        // The eraser paint is built once, on first activation, and then reused; CLEAR mode makes
        // the drawn circle wipe pixels instead of painting them.
        if (mEraserPaint == null) {
            mEraserPaint = new Paint();
            mEraserPaint.setStyle(Paint.Style.FILL);
            mEraserPaint.setStrokeWidth(30);
            mEraserPaint.setColor(Color.YELLOW);
            mEraserPaint.setAntiAlias(true);
            mEraserPaint.setDither(true);
            mEraserPaint.setStrokeCap(Paint.Cap.ROUND);
            mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
            mEraserPaint.setAlpha(100);
            mEraserPaint.setXfermode(
                    new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isEraserActivated()) {
            // Only the circle at the latest touch position is drawn; with no position, as after an
            // up event, nothing is drawn.
            if (mLastEraserPoint != null) {
                canvas.drawCircle(
                        mLastEraserPoint.x,
                        mLastEraserPoint.y,
                        48,
                        mEraserPaint);
            }
        } else {
            // Returns when destroy has removed the paint or nothing has been sampled yet.
            if (mPaint == null
                    || mHWPointList == null
                    || mHWPointList.size() < 1) {
                return;
            }

            mPaint.setStyle(Paint.Style.FILL);
            // A segment needs two points, so a single sample draws nothing.
            if (mHWPointList.size() < 2) {
                return;
            }
            mCurPoint = mHWPointList.get(0);
            ControllerPoint p;
            for (int i = 1; i < mHWPointList.size(); i++) {
                p = mHWPointList.get(i);
                // Coincident neighbours are skipped, but mCurPoint still advances so the next
                // segment starts from the right place.
                if (mCurPoint.x != p.x || mCurPoint.y != p.y) {
                    drawInternal(canvas, p, mPaint);
                }
                mCurPoint = p;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, Canvas canvas) {
        int action = event.getAction();
        if (isEraserActivated()) {
            // Any partial ink stroke is dropped while erasing.
            clear();
            mLastEraserPoint = new PointF(
                    event.getX(),
                    event.getY()
            );
            switch (action) {
                case MotionEvent.ACTION_MOVE: {
                    onDraw(canvas);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Clearing the position first means this onDraw call draws no further circle.
                    mLastEraserPoint = null;
                    onDraw(canvas);
                    break;
                }
            }
            return true;
        }
        MotionElement motionElement = createMotionElement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mPenDownEvtCalled = true;
                onActionDown(motionElement);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mPenDownEvtCalled) {
                    // mLastPoint is normally set by onActionDown; this fallback gives the distance
                    // calculations a start point.
                    if (mLastPoint == null) {
                        mLastPoint = new ControllerPoint(
                                motionElement.x,
                                motionElement.y,
                                motionElement.pressure
                        );
                    }
                    onActionUp(motionElement, canvas);
                    mPenDownEvtCalled = false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mPenDownEvtCalled) {
                    if (mLastPoint == null) {
                        mLastPoint = new ControllerPoint(
                                motionElement.x,
                                motionElement.y,
                                motionElement.pressure
                        );
                    }
                    onActionMove(motionElement);
                    onDraw(canvas);
                }
                break;
            }
        }

        return true;
    }

    @Override
    public void setupPaint(Paint paint) {
        mPaint = paint;
        // A null paint is accepted but leaves mBaseWidth at its previous value.
        if (paint != null) {
            mBaseWidth = paint.getStrokeWidth();
        }
    }

    protected void drawInternal(Canvas canvas,
                                ControllerPoint p,
                                Paint paint) {
        drawLine(
                canvas,
                mCurPoint.x,
                mCurPoint.y,
                mCurPoint.width,
                p.x,
                p.y,
                p.width,
                paint);
    }

    private double calcNewWidth(double u, double uu, double base) {
        // Equals mBaseWidth * (2*base)^-(0.6u + 0.4uu), so faster movement gives a thinner line;
        // with base 1.5, u 1.0 and uu 0 the width is mBaseWidth * 3^-0.6, about 0.52 of the base,
        // and with both at 1.0 it is a third.
        return mBaseWidth * (Math.exp(-((0.6 * u) + (0.4 * uu)) * Math.log(2 * base)));
    }

    private ControllerPoint createControllerPoint(MotionElement motionElement) {
        return new ControllerPoint(
                motionElement.x,
                motionElement.y,
                motionElement.pressure);
    }

    private MotionElement createMotionElement(MotionEvent event) {
        return new MotionElement(
                event.getX(),
                event.getY(),
                event.getPressure(),
                event.getToolType(0)
        );
    }

    /**
     * Approximates a tapered segment by stamping ovals half as wide as they are tall,
     * interpolating position and width linearly from the start point; the end point itself is not
     * stamped, since the next segment starts there.
     */
    private void drawLine(Canvas canvas,
                          double x0, double y0, double w0,
                          double x1, double y1, double w1,
                          Paint paint) {

        double distance = Math.hypot(x0 - x1, y0 - y1);

        // Dot spacing grows with stroke width: 2 px below 6, 4 px above 60, else 3 px; a 10 px
        // segment at width 10 gives 10/3 = 3, plus one, so 4 ovals.
        int dotNum;
        if (paint.getStrokeWidth() < 6) {
            dotNum = (int) (distance / 2) + 1;
        } else if (paint.getStrokeWidth() > 60) {
            dotNum = (int) (distance / 4) + 1;
        } else {
            dotNum = (int) (distance / 3) + 1;
        }

        double dx = (x1 - x0) / dotNum;
        double dy = (y1 - y0) / dotNum;
        double dw = (w1 - w0) / dotNum;

        for (int i = 0; i < dotNum; i++) {
            RectF r = new RectF();
            r.set((float) (x0 - w0 / 4), (float) (y0 - w0 / 2), (float) (x0 + w0 / 4), (float) (y0 + w0 / 2));

            canvas.drawOval(r, paint);
            x0 += dx;
            y0 += dy;
            w0 += dw;
        }
    }

    private void onActionDown(MotionElement motionElement) {
        mPointList.clear();
        mHWPointList.clear();
        ControllerPoint cp = createControllerPoint(motionElement);
        // Stylus strokes start at pressure times the base width, so pressure 0.5 on base 10 gives
        // 5; other tools start at 80% of the base.
        if (motionElement.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            mLastWidth = mBaseWidth * motionElement.pressure;
        } else {
            mLastWidth = mBaseWidth * 0.8;
        }
        cp.width = (float) mLastWidth;
        // Speed resets so that the first move's width is not affected by the previous stroke.
        mLastVel = 0;
        mPointList.add(cp);
        mLastPoint = cp;
    }

    private void onActionMove(MotionElement motionElement) {
        ControllerPoint p = createControllerPoint(motionElement);

        // Without a start point, the first move only records one and adds no samples.
        if (mLastPoint == null) {
            mLastPoint = new ControllerPoint(p.x, p.y, p.pressure);
            mLastPoint.alpha = p.alpha;
            return;
        }

        double distance = Math.hypot(p.x - mLastPoint.x, p.y - mLastPoint.y);
        double vel = DIS_VEL_CAL_FACTOR * distance;

        double width;
        // The first move seeds the curve with the down point and this point; later moves extend
        // it.
        if (mPointList.size() < 2) {
            if (motionElement.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                width = mBaseWidth * motionElement.pressure;
            } else {
                width = calcNewWidth(vel, mLastVel, 1.5);
            }
            p.width = (float) width;
            mBezier.init(mLastPoint, p);
        } else {
            // Here both speed arguments are this move's speed because mLastVel is assigned first,
            // so a speed of 1.0 gives a third of the base width.
            mLastVel = vel;
            if (motionElement.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                width = mBaseWidth * motionElement.pressure;
            } else {
                width = calcNewWidth(vel, mLastVel, 1.5);
            }
            p.width = (float) width;
            mBezier.addNode(p);
        }
        mLastWidth = width;
        mPointList.add(p);

        double t = 0.0;
        // Sample count is the integer of distance/STEP_FACTOR plus one, so a 4 px move gives ds 1
        // and a single sample at t = 0.
        double ds = 1.0 / ((int) distance / STEP_FACTOR + 1);

        while (t < 1.0) {
            // Each sample passes through the processPointOnAdd hook before it is stored.
            ControllerPoint point = processPointOnAdd(mBezier.getPoint(t));

            mHWPointList.add(point);
            t += ds;
        }

        mLastPoint = p;
    }

    private void onActionUp(MotionElement motionElement, Canvas canvas) {
        mCurPoint = createControllerPoint(motionElement);
        double distance = Math.hypot(mCurPoint.x - mLastPoint.x, mCurPoint.y - mLastPoint.y);

        if (motionElement.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            mCurPoint.width = mBaseWidth * motionElement.pressure;
        } else {
            // Non-stylus strokes end at zero width so the last segment tapers to a point.
            mCurPoint.width = 0.0f;
        }

        mPointList.add(mCurPoint);

        mBezier.addNode(mCurPoint);

        // The remaining curve is sampled with the step of the final distance, then end() is called
        // and the curve is sampled again from t = 0 with the same step.
        double endT = 0.0f;
        double t = 0.0;
        double ds = 1.0 / ((int) distance / STEP_FACTOR + 1);

        while (t < 1.0) {
            mHWPointList.add(mBezier.getPoint(t));
            t += ds;
        }
        mBezier.end();
        while (endT < 1.0) {
            mHWPointList.add(mBezier.getPoint(endT));
            endT += ds;
        }

        // Draws the finished stroke and then clears both lists, so the ink remains only in what
        // was drawn to the canvas.
        onDraw(canvas);
        clear();
    }

    /**
     * Hook for subclasses to adjust each point sampled during move events; points sampled in
     * onActionUp bypass it, and here the point is returned unchanged.
     */
    protected ControllerPoint processPointOnAdd(ControllerPoint point) {
        return point;
    }
}
