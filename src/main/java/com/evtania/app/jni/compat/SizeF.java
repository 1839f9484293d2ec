/*
 * Holds an immutable float width and height that are compared field by field and printed as width
 * x height.
 */
package com.evtania.app.jni.compat;

/**
 * An immutable width and height in floating point (page sizes in points or pixels).
 */
public class SizeF {

    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SizeF)) {
            return false;
        }
        SizeF other = (SizeF) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // The hash is the bit pattern of the width times 31, plus that of the height, and int
        // overflow simply wraps.
        return Float.floatToIntBits(width) * 31 + Float.floatToIntBits(height);
    }

    @Override
    public String toString() {
        // A 595 by 842 size prints as "595.0x842.0", because float concatenation always adds a
        // decimal part.
        return width + "x" + height;
    }
}
