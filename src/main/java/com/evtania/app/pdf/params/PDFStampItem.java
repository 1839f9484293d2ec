package com.evtania.app.pdf.params;

import android.graphics.RectF;
import android.support.annotation.Keep;

/**
 * One stamp found on a page of the document: its id, the page and where it sits on the page (PDF
 * units).
 */
@Keep
public class PDFStampItem {

    private final String stampId;
    private final int pageIndex;
    private final RectF bounds;

    public PDFStampItem(String stampId, int pageIndex, RectF bounds) {
        this.stampId = stampId;
        this.pageIndex = pageIndex;
        this.bounds = bounds;
    }

    public String getStampId() {
        return stampId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public RectF getBounds() {
        return bounds;
    }
}
