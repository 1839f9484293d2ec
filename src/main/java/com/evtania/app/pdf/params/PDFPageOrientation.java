package com.evtania.app.pdf.params;

/**
 * Direction in which the pages follow each other.
 */
public enum PDFPageOrientation {
    /** Pages one under the other, scrolled vertically. */
    VERTICAL,
    /** Pages side by side, scrolled horizontally. */
    HORIZONTAL
}
