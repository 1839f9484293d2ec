/*
 * Watermark parameters for OFD documents, reusing PDFWatermark's fields and parceling. The
 * factories fill either the text or the image values and mark the unused ones with null and -1.
 */
package com.evtania.app.ofd.params;

import android.os.Parcel;
import android.support.annotation.FloatRange;
import android.support.annotation.Keep;

import com.evtania.app.pdf.params.PDFWatermark;

import java.io.File;

/**
 * Watermark to be added to OFD document.
 *
 */
@Keep
public class OFDWatermark extends PDFWatermark {

    protected OFDWatermark(Parcel in) {
        super(in);
    }

    public OFDWatermark(String text, int color, float size, File image, double opacity) {
        super(text, color, size, image, opacity);
    }

    public static OFDWatermark createFromText(final String text, final int color, final float size) {
        // Text size is scaled by ten and opacity is fixed at 0.1, so size 2 gives 20.
        return new OFDWatermark(text, color, size * 10, null, 0.1);
    }

    public static OFDWatermark createFromImage(final File filepath, @FloatRange(from=0.1, to=1.0) double opacity) {
        return new OFDWatermark(null, -1, -1, filepath, opacity);
    }
}
