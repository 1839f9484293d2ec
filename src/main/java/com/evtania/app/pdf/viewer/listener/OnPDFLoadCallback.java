/*
 * Load callback reporting either the page count or the failure Throwable.
 */
package com.evtania.app.pdf.viewer.listener;

public interface OnPDFLoadCallback {

    void onDocumentLoaded(int pagesCount);

    void onDocumentLoadFailed(Throwable t);
}
