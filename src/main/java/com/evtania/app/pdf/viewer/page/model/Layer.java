package com.evtania.app.pdf.viewer.page.model;

/**
 * Where an entity sits over the pages: the centre of its box in view pixels and its scale
 * (1 = natural size).
 */
public class Layer {

    private float x;
    private float y;
    private float scale = 1f;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void postTranslate(float dx, float dy) {
        this.x += dx;
        this.y += dy;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
