package com.evtania.app.pdf.viewer.page.widget.entity;

import android.graphics.Bitmap;

/**
 * An image (e.g. an "同意"/"驳回" stamp) placed over the pages.
 */
public class ImageEntity extends MotionEntity {

    private final Bitmap bitmap;

    public ImageEntity(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }
}
