/*
 * Page fit choices with conversions. fromName needs an exact enum name and returns AUTO for null
 * or unknown text. toFitPolicy maps the width and height choices directly, and AUTO or null to
 * BOTH.
 */
package com.evtania.app.pdf.params;

import android.support.annotation.Keep;

import com.evtania.app.pdf.viewer.page.util.FitPolicy;

@Keep
public enum PDFPageFit {
    SCREEN_WIDTH,
    SCREEN_HEIGHT,
    AUTO;

    public static PDFPageFit fromName(String fitName) {
        if (SCREEN_WIDTH.name().equals(fitName)) {
            return SCREEN_WIDTH;
        }
        if (SCREEN_HEIGHT.name().equals(fitName)) {
            return SCREEN_HEIGHT;
        }

        return AUTO;
    }

    public static FitPolicy toFitPolicy(PDFPageFit fit) {
        if (SCREEN_WIDTH.equals(fit)) {
            return FitPolicy.WIDTH;
        }

        if (SCREEN_HEIGHT.equals(fit)) {
            return FitPolicy.HEIGHT;
        }

        return FitPolicy.BOTH;
    }
}
