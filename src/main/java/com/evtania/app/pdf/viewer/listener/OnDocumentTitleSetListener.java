package com.evtania.app.pdf.viewer.listener;

public interface OnDocumentTitleSetListener {

    /**
     * Receives the title path together with a flag named local.
     */
    void onDocumentTitleSet(String path, boolean local);
}
