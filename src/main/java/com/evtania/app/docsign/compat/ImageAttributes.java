/*
 * Mutable holder for an image's size, colour handling, transform, decoding settings and mask, with
 * the intent and colour space kept without a leading slash.
 */
package com.evtania.app.docsign.compat;

import com.evtania.app.pdf.toolbox.image.ImageData;

/**
 * @description 图形属性
 */
public class ImageAttributes {

    private int width;
    private int height;
    private String intent;
    private String colorSpace;
    private float[] gammaValues;
    private float[] whitPointValues;
    private float[] matrix;
    private ImageDecodeParams decodeParams;
    private ImageData imageMask;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        // A leading "/" is stripped, so "/Perceptual" is stored as "Perceptual"; null and
        // unprefixed values are kept as given.
        this.intent = intent != null && intent.startsWith("/") ? intent.substring(1) : intent;
    }

    public String getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(String colorSpace) {
        // Same rule as setIntent: "/DeviceRGB" becomes "DeviceRGB", while null passes through
        // unchanged.
        this.colorSpace = colorSpace != null && colorSpace.startsWith("/") ? colorSpace.substring(1) : colorSpace;
    }

    public float[] getGammaValues() {
        return gammaValues;
    }

    public void setGammaValues(float[] gammaValues) {
        // The array reference is stored as given, so later changes by the caller show through
        // getGammaValues; the white point and matrix setters behave the same way.
        this.gammaValues = gammaValues;
    }

    public float[] getWhitPointValues() {
        return whitPointValues;
    }

    public void setWhitPointValues(float[] whitPointValues) {
        this.whitPointValues = whitPointValues;
    }

    public float[] getMatrix() {
        return matrix;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public ImageDecodeParams getDecodeParams() {
        return decodeParams;
    }

    public void setDecodeParams(ImageDecodeParams decodeParams) {
        this.decodeParams = decodeParams;
    }

    public ImageData getImageMask() {
        return imageMask;
    }

    public void setImageMask(ImageData imageMask) {
        this.imageMask = imageMask;
    }

}
