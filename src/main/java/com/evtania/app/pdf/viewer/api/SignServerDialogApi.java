package com.evtania.app.pdf.viewer.api;

/**
 * The sign-server stamping flow shown over the reader.
 */
public interface SignServerDialogApi {

    void show();

    void hide();

    /**
     * Offers the user's stamps for selection, logging in again when none are loaded.
     */
    void onStampListRequest();
}
