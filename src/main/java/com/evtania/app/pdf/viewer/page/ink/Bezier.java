package com.evtania.app.pdf.viewer.page.ink;

/**
 * Smooths a stroke with quadratic Bezier segments through the midpoints of the samples; the
 * stroke width is interpolated the same way as the position.
 */
public class Bezier {

    private final ControllerPoint mControl = new ControllerPoint(0, 0, 0);
    private final ControllerPoint mDestination = new ControllerPoint(0, 0, 0);
    private final ControllerPoint mNextControl = new ControllerPoint(0, 0, 0);
    private final ControllerPoint mSource = new ControllerPoint(0, 0, 0);

    public Bezier() {
    }

    /**
     * Starts a curve from {@code last} towards {@code cur}.
     */
    public void init(ControllerPoint last, ControllerPoint cur) {
        mSource.set(last.x, last.y, last.width);
        float xMid = mid(last.x, cur.x);
        float yMid = mid(last.y, cur.y);
        float wMid = mid(last.width, cur.width);
        mDestination.set(xMid, yMid, wMid);
        mControl.set(mid(last.x, xMid), mid(last.y, yMid), mid(last.width, wMid));
        mNextControl.set(cur.x, cur.y, cur.width);
    }

    /**
     * Continues the curve to the next sample.
     */
    public void addNode(ControllerPoint cur) {
        mSource.set(mDestination);
        mControl.set(mNextControl);
        mDestination.set(mid(mNextControl.x, cur.x), mid(mNextControl.y, cur.y), mid(mNextControl.width, cur.width));
        mNextControl.set(cur.x, cur.y, cur.width);
    }

    /**
     * Closes the curve at the last sample.
     */
    public void end() {
        mSource.set(mDestination);
        mControl.set(mid(mNextControl.x, mSource.x), mid(mNextControl.y, mSource.y), mid(mNextControl.width, mSource.width));
        mDestination.set(mNextControl);
    }

    /**
     * The point of the current segment at {@code t} (0..1).
     */
    public ControllerPoint getPoint(double t) {
        ControllerPoint point = new ControllerPoint(
                (float) value(mSource.x, mControl.x, mDestination.x, t),
                (float) value(mSource.y, mControl.y, mDestination.y, t),
                0);
        point.width = (float) value(mSource.width, mControl.width, mDestination.width, t);
        return point;
    }

    private static double value(double p0, double p1, double p2, double t) {
        double a = p2 - 2 * p1 + p0;
        double b = 2 * (p1 - p0);
        return a * t * t + b * t + p0;
    }

    private static float mid(float a, float b) {
        return (a + b) / 2f;
    }
}
