/*
 * Listener given a page number and the error raised for that page.
 */
package com.evtania.app.pdf.viewer.listener;

public interface OnPageErrorListener {

    void onPageError(int page, Throwable error);
}
