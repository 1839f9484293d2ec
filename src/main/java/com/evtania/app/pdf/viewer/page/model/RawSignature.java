package com.evtania.app.pdf.viewer.page.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Ink captured on one page, ready to be written into the document: the page, the area it
 * covers in page points (PDF user space, origin bottom-left; {@code left/right} are x,
 * {@code top} is the lower y and {@code bottom} the upper y) and the image of the ink.
 */
public class RawSignature {

    private final int pageIndex;
    private final RectF pageRect;
    private Bitmap bitmap;

    public RawSignature(int pageIndex, RectF pageRect, Bitmap bitmap) {
        this.pageIndex = pageIndex;
        this.pageRect = pageRect;
        this.bitmap = bitmap;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public RectF getPageRect() {
        return pageRect;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Frees the image.
     */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
