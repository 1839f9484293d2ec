/*
 * Two page-arrangement directions with integer codes, which can be resolved from a name or from a
 * page layout.
 */
package com.evtania.app.pdf.params;

import android.support.annotation.Keep;

/**
 * PDF文档显示方式
 */
@Keep
public enum RhPDFViewDirection {

    /**
     * 横向排列
     */
    HORIZONTAL(0),
    /**
     * 纵向排列
     */
    VERTICAL(1);

    private final int value;
    /**
     * Exact, case-sensitive match on "HORIZONTAL"; null or any other text gives VERTICAL.
     */
    public static RhPDFViewDirection fromName(String name) {
        if ("HORIZONTAL".equals(name)) {
            return HORIZONTAL;
        } else {
            return VERTICAL;
        }
    }

    /**
     * Only MULTI_PAGES maps to HORIZONTAL; null and every other layout give VERTICAL.
     */
    public static RhPDFViewDirection valueOf(PDFPageLayout pageLayout) {
        if (PDFPageLayout.MULTI_PAGES.equals(pageLayout)) {
            return HORIZONTAL;
        } else {
            return VERTICAL;
        }
    }

    RhPDFViewDirection(int viewDirection) {
        this.value = viewDirection;
    }

    public int getValue() {
        return value;
    }
}
