package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdBox;

/**
 * An OFD box: "x y width height", numbers separated by white space.
 */
public class OfdBoxImpl implements OfdBox {
    private final float mX;
    private final float mY;
    private final float mWidth;
    private final float mHeight;

    public OfdBoxImpl(float x, float y, float width, float height) {
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    /**
     * A copy of the given box; a null box gives an empty box at the origin.
     */
    public OfdBoxImpl(OfdBox box) {
        this(box == null ? 0 : box.getX(), box == null ? 0 : box.getY(),
                box == null ? 0 : box.getWidth(), box == null ? 0 : box.getHeight());
    }

    /**
     * Parses an ST_Box value. Returns null for null, empty or malformed text (fewer than four
     * numbers, or a negative width or height).
     */
    public static OfdBox parse(String value) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        if (text.isEmpty()) {
            return null;
        }
        String[] parts = text.split("[\\s,]+");
        if (parts.length < 4) {
            return null;
        }
        try {
            float x = Float.parseFloat(parts[0]);
            float y = Float.parseFloat(parts[1]);
            float width = Float.parseFloat(parts[2]);
            float height = Float.parseFloat(parts[3]);
            if (width < 0 || height < 0) {
                return null;
            }
            return new OfdBoxImpl(x, y, width, height);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public float getX() {
        return mX;
    }

    @Override
    public float getY() {
        return mY;
    }

    @Override
    public float getWidth() {
        return mWidth;
    }

    @Override
    public float getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return mX + " " + mY + " " + mWidth + " " + mHeight;
    }
}
