package com.evtania.app.pdf.params;

import android.app.Activity;
import android.util.SparseArray;

import com.evtania.app.base.event.InternalMessagePoster;

import java.util.Map;

/**
 * What a PDF viewer screen offers to the code customising it: its activity, the open file and a
 * poster for the SDK's internal events, plus the types of the page events it reports.
 */
public interface PDFViewContext {

    /**
     * The pen used for hand-written ink.
     */
    enum PenType {
        /** A pen whose width follows the speed and pressure, with smoothed stroke ends. */
        HARD_TRIMMED,
        /** A pen of constant width. */
        LINEAR
    }

    /**
     * Page events of the viewer.
     */
    interface PDFPageEventListener {
        void onHandWrittenDataApplied(boolean isFirstEverCommit);

        void onPenTypeChanged(PenType oldType, PenType newType);

        void onPageChanged(int oldPageIndex, int newPageIndex);

        void onViewDirectionChanged(RhPDFViewDirection oldDirection, RhPDFViewDirection newDirection);
    }

    /**
     * Receives the stamps found in the document, per page index; within a page they are keyed by
     * their position in the page's list.
     */
    interface StampsInfoRetrieveCallback {
        <I extends PDFStampItem> void onStampListRetrieved(Map<Integer, SparseArray<I>> stampLists);

        void onStampsRetrieved(Map<Integer, SparseArray<PDFStampItem>> stamps);
    }

    Activity getContext();

    String getFilePath();

    InternalMessagePoster createMessagePoster();
}
