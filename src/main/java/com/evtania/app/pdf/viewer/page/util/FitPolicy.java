package com.evtania.app.pdf.viewer.page.util;

/**
 * How a page is scaled to the view: to its width, its height, or so that the whole page fits.
 */
public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
