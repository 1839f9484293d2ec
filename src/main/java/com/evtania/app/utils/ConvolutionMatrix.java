/*
 * Applies a 3x3 convolution kernel to a Bitmap: each output channel is the kernel-weighted sum
 * over a pixel neighbourhood, divided by Factor, plus Offset, clamped to 0..255, with alpha taken
 * from the centre pixel. The kernel is filled through setAll or applyConfig before
 * computeConvolution3x3 runs.
 */
package com.evtania.app.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ConvolutionMatrix {
    public static final int SIZE = 3;

    public double Factor = 1;
    public double Offset = 1;

    public double[][] Matrix ;

    /**
     * size must be at least SIZE, since the setters and the convolution index up to 2.
     */
    public ConvolutionMatrix(int size) {
        Matrix = new double[size][size];
    }

    public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
        int width  = src.getWidth();
        int height = src.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());

        int     r, g, b;
        int     a;

        int     R, G, B;

        int[][]   pixels = new int[3][3];

        // Each window's top-left corner is (x, y) and its result lands on (x+1, y+1), so the
        // one-pixel border of result is never written.
        for(int y = 0; y < height - 2; y ++) {
            for(int x = 0; x < width - 2; x ++) {
                // compute MxM pixels
                int xi, yi, v, u;

                // get pixel matrix
                for (u = 0; u < 3; u++) {
                    for (v = 0; v < 3; v++) {
                        xi = x + u;
                        yi = y + v;

                        // The first index is the horizontal offset, so Matrix[u][v] weights the
                        // pixel u columns right and v rows down.
                        pixels[u][v] = src.getPixel(xi, yi);
                    }
                }

                // get alpha of center pixel
                a = Color.alpha(pixels[1][1]);

                // init color sum
                R = G = B = 0;

                // get sum of RGB on matrix
                for (u = 0; u < 3; u++) {
                    for (v = 0; v < 3; v++) {
                        // The compound assignment truncates the running sum to int after every
                        // term.
                        R += (Color.red(pixels[u][v]) * matrix.Matrix[u][v]);
                        G += (Color.green(pixels[u][v]) * matrix.Matrix[u][v]);
                        B += (Color.blue(pixels[u][v]) * matrix.Matrix[u][v]);
                    }
                }

                // get final Red
                r = (int) (R / matrix.Factor + matrix.Offset);
                // Example: R=900, Factor 9, Offset 1 gives 101; values outside 0..255 are clamped.
                r = r < 0 ? 0 : r > 255 ? 255 : r;

                // get final Green
                g = (int) (G / matrix.Factor + matrix.Offset);
                g = g < 0 ? 0 : g > 255 ? 255 : g;

                // get final Blue
                b = (int) (B / matrix.Factor + matrix.Offset);
                b = b < 0 ? 0 : b > 255 ? 255 : b;

                // apply new pixel
                result.setPixel(x + 1, y + 1, Color.argb(a, r, g, b));
            }
        }

        // final image
        src.recycle();
        return result;
    }

    public void applyConfig(double[][] config) {
        for(int x = 0; x < SIZE; x ++) {
            for(int y = 0; y < SIZE; y ++) {
                Matrix[x][y] = config[x][y];
            }
        }
    }

    public void setAll(double value) {
        for(int x = 0; x < SIZE; x ++) {
            for(int y = 0; y < SIZE; y ++) {
                Matrix[x][y] = value;
            }
        }
    }
}
