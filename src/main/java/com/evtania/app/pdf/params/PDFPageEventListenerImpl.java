/*
 * Empty implementation of every PDFViewContext.PDFPageEventListener callback, so a subclass can
 * override just the events it needs.
 */
package com.evtania.app.pdf.params;

import android.support.annotation.Keep;

@Keep
public class PDFPageEventListenerImpl implements PDFViewContext.PDFPageEventListener {
    @Override
    public void onHandWrittenDataApplied(boolean isFirstEverCommit) {

    }

    @Override
    public void onPenTypeChanged(PDFViewContext.PenType oldType, PDFViewContext.PenType newType) {

    }

    @Override
    public void onPageChanged(int oldPageIndex, int newPageIndex) {

    }

    @Override
    public void onViewDirectionChanged(RhPDFViewDirection oldDirection, RhPDFViewDirection newDirection) {

    }
}
