package com.evtania.app.pdf.viewer.page.ink;

/**
 * One touch sample: position, pressure and the tool (finger, stylus, eraser) that made it.
 */
public class MotionElement {

    public final float x;
    public final float y;
    public final float pressure;
    public final int toolType;

    public MotionElement(float x, float y, float pressure, int toolType) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.toolType = toolType;
    }
}
