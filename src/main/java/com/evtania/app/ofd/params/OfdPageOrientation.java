/*
 * Page orientation for the OFD reader, with conversions from a name and to the PDF orientation.
 */
package com.evtania.app.ofd.params;

import android.support.annotation.Keep;

import com.evtania.app.pdf.params.PDFPageOrientation;

@Keep
public enum OfdPageOrientation {
    HORIZONTAL,
    VERTICAL;

    /**
     * Only the exact string VERTICAL gives VERTICAL; null, lowercase or any other text falls back
     * to HORIZONTAL.
     */
    public static OfdPageOrientation fromName(String name) {
        return OfdPageOrientation.VERTICAL.name().equals(name)
                ? OfdPageOrientation.VERTICAL
                : OfdPageOrientation.HORIZONTAL;
    }

    public PDFPageOrientation toPDFPageOrientation() {
        return "VERTICAL".equals(this.name())
                ? PDFPageOrientation.VERTICAL
                : PDFPageOrientation.HORIZONTAL;
    }
}
