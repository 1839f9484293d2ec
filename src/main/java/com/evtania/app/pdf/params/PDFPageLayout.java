/*
 * Enum with two page layout values.
 */
package com.evtania.app.pdf.params;

import android.support.annotation.Keep;

@Keep
public enum PDFPageLayout {
    SINGLE_PAGE,
    MULTI_PAGES
}
