package com.evtania.app.pdf.viewer.api;

/**
 * The panel listing the document's file attachments.
 */
public interface FileAttachmentApi {

    void show();

    void hide();

    boolean isVisible();
}
