/*
 * Stores a color as four integer channels, built from numbers or from text, and gives red, green
 * and blue back as fractions of 255.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdColorObject;
import com.evtania.app.utils.StringUtils;

public class OfdColorObjectImpl implements OfdColorObject {

    private int red;
    private int green;
    private int blue;
    private int alpha;

    /**
     * Alpha defaults to 255 here.
     */
    OfdColorObjectImpl(int r, int g, int b) {
        this(r, g, b, 255);
    }

    OfdColorObjectImpl(int r, int g, int b, int alpha) {
        red = r;
        green = g;
        blue = b;
        this.alpha = alpha;
    }


    /**
     * Converts the trimmed text with StringUtils.toInteger; with three or more numbers the first
     * three become red, green and blue, alpha becomes 255, and any extra numbers are ignored. A
     * null string or fewer than three numbers leaves all four channels at 0, alpha included,
     * unlike the integer constructors.
     */
    OfdColorObjectImpl(String numbers) {
        if (numbers != null) {
            int[] colors = null;
            String value = numbers.trim();
            colors = StringUtils.toInteger(value);
            if (colors.length > 2) {
                try {
                    red = colors[0];
                    green = colors[1];
                    blue = colors[2];
                    alpha = 255;
                    return;
                } catch (Exception ex) {
                    red = 0;
                    green = 0;
                    blue = 0;
                }
            }
        }
    }

    @Override
    public int getRed() {
        return red;
    }

    @Override
    public int getGreen() {
        return green;
    }

    @Override
    public int getBlue() {
        return blue;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public double[] assign() {
        double[] rgb = new double[3];
        rgb[0] = red / 255.0;
        rgb[1] = green / 255.0;
        rgb[2] = blue / 255.0;
        return rgb;
    }

    @Override
    public String toString() {
        return "rgba(" + red + ", " + green + ", " + blue + ", " + alpha + ")";
    }
}
