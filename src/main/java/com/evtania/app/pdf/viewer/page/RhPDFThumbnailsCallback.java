package com.evtania.app.pdf.viewer.page;

/**
 * Told which page the user picked in the thumbnails panel.
 */
public interface RhPDFThumbnailsCallback {
    void onThumbnailsSelected(int pageIndex);
}
