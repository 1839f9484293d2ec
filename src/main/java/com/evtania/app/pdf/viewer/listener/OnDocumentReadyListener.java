/*
 * No-argument listener invoked for the document-ready event.
 */
package com.evtania.app.pdf.viewer.listener;

public interface OnDocumentReadyListener {

    void onDocumentReady();
}
