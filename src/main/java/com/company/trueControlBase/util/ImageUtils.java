package com.company.trueControlBase.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loading pictures no larger than needed.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The picture at path decoded with the largest power-of-two reduction that still leaves it at
     * least width x height; null if it cannot be read.
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0 && options.outWidth > 0 && options.outHeight > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
