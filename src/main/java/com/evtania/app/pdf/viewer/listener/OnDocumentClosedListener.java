/*
 * No-argument listener invoked for the document-closed event.
 */
package com.evtania.app.pdf.viewer.listener;

public interface OnDocumentClosedListener {

    void onDocumentClosed();
}
