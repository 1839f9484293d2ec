package com.evtania.app.pdf.viewer.page;

/**
 * Told when the reader switches what touches on the pages do (e.g. to update the toolbar).
 */
public interface RhPDFPageViewTypeChanged {
    void onPDFPageViewTypeChanged(RhPDFPageViewType pageViewType);
}
