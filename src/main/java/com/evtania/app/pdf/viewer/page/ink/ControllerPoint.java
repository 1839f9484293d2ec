package com.evtania.app.pdf.viewer.page.ink;

/**
 * A point of a stroke with the pen pressure, the stroke width there and its alpha.
 */
public class ControllerPoint {

    public float x;
    public float y;
    public float pressure;
    public float width;
    public int alpha = 255;

    public ControllerPoint(float x, float y, float pressure) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
    }

    public ControllerPoint(float x, float y, float pressure, float width) {
        this(x, y, pressure);
        this.width = width;
    }

    void set(float x, float y, float width) {
        this.x = x;
        this.y = y;
        this.width = width;
    }

    void set(ControllerPoint point) {
        this.x = point.x;
        this.y = point.y;
        this.width = point.width;
    }
}
