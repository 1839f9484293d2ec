/*
 * Interface for PDF load events: loaded with a page count, loaded from a file or from bytes, or
 * canceled.
 */
package com.evtania.app.pdf.task;

public interface OnPdfLoadEventCallback {
    void onLoadPdfDocument(int pageCount);
    void onLoadPdfFromFile();

    void onLoadPdfDocumentCanceled();

    void onLoadPdfFromBytes();
}
