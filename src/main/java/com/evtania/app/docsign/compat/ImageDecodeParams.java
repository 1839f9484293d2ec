/*
 * Plain holder for four integer image decode settings; each field reads 0 until its setter is
 * called, and no values are checked.
 */
package com.evtania.app.docsign.compat;

/**
 * @description 图像解码参数
 */
public class ImageDecodeParams {

    private int colors;
    private int predictor;
    private int columns;
    private int bitsPerComponent;

    public int getColors() {
        return colors;
    }

    public void setColors(int colors) {
        this.colors = colors;
    }

    public int getPredictor() {
        return predictor;
    }

    public void setPredictor(int predictor) {
        this.predictor = predictor;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getBitsPerComponent() {
        return bitsPerComponent;
    }

    public void setBitsPerComponent(int bitsPerComponent) {
        this.bitsPerComponent = bitsPerComponent;
    }

}
