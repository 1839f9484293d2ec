package com.evtania.app.pdf.toolbox.image;

/**
 * The raw samples of a PDF image (for example an image's soft mask) with its size and format.
 */
public class ImageData {

    private final byte[] data;
    private final int width;
    private final int height;
    private final int bitsPerComponent;
    private final String colorSpace;

    public ImageData(byte[] data, int width, int height, int bitsPerComponent, String colorSpace) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.colorSpace = colorSpace;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitsPerComponent() {
        return bitsPerComponent;
    }

    public String getColorSpace() {
        return colorSpace;
    }
}
