/*
 * Listener given the displayed page index and the total page count.
 */
package com.evtania.app.pdf.viewer.listener;

public interface OnPageChangeListener {

    void onPageChanged(int displayedPageIndex, int pagesCount);

}
