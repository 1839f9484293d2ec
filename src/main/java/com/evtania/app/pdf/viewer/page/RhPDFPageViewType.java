package com.evtania.app.pdf.viewer.page;

/**
 * What a touch on the pages does.
 */
public enum RhPDFPageViewType {
    /** Pages are scrolled and zoomed; annotations can be tapped. */
    VIEW,
    /** Touches draw ink (a hand signature) on the page under the finger. */
    HAND_SIGNATURE,
    /** A tap places the pending stamp. */
    STAMPING,
    /** A tap places a text note. */
    TEXT_NOTE,
    /** The document can't be changed (opened read-only or without a writable file). */
    READ_ONLY
}
