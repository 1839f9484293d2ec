package com.evtania.app.pdf.viewer.listener;

public interface OnDocumentTitleSetListener {

    /**
     * Receives the title together with a flag named local.
     */
    void onDocumentTitleSet(String title, boolean local);
}
