package com.company.trueControlBase.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinking and saving the photos picked for the user picture.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes the picture at path reduced by powers of two until its longer side is at most
     * maxSide (-1: no limit) and its pixels take at most maxBytes (-1: no limit).
     * Throws NullPointerException when path is null.
     */
    public static Bitmap toCompressedBitmapBySizeLimits(String path, int maxSide, int maxBytes) {
        if (path == null) {
            throw new NullPointerException("path");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        int sample = 1;
        if (w > 0 && h > 0) {
            while ((maxSide > 0 && Math.max(w, h) / sample > maxSide)
                    || (maxBytes > 0 && (long) (w / sample) * (h / sample) * 4 > maxBytes)) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The bitmap scaled down (aspect kept) to fit maxWidth x maxHeight; returned as is when it
     * already fits, null for null.
     */
    public static Bitmap comp(Bitmap bitmap, float maxWidth, float maxHeight) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = Math.min(maxWidth / w, maxHeight / h);
        if (scale >= 1f) {
            return bitmap;
        }
        int nw = Math.max(1, Math.round(w * scale));
        int nh = Math.max(1, Math.round(h * scale));
        return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
    }

    /** Writes the bitmap to path (PNG for ".png", JPEG 90 otherwise), creating folders. */
    public static void saveImage(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (path.toLowerCase().endsWith(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
