package com.evtania.app.tiff;

import android.graphics.Bitmap;

/**
 * One decoded TIFF page: its directory (page) number and its image.
 */
public class DecodedTiffImage {

    private final int directoryNumber;
    private final Bitmap bitmap;

    public DecodedTiffImage(int directoryNumber, Bitmap bitmap) {
        this.directoryNumber = directoryNumber;
        this.bitmap = bitmap;
    }

    public int getDirectoryNumber() {
        return directoryNumber;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
