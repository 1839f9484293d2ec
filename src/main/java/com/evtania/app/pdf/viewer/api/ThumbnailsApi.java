/*
 * Declares showing, hiding and visibility checks for the thumbnails panel, plus setting its
 * callback.
 */
package com.evtania.app.pdf.viewer.api;

import com.evtania.app.pdf.viewer.page.RhPDFThumbnailsCallback;

/**
 * The page thumbnails panel.
 */
public interface ThumbnailsApi {

    void show();

    void hide();

    boolean isVisible();

    void setCallback(RhPDFThumbnailsCallback callback);
}
