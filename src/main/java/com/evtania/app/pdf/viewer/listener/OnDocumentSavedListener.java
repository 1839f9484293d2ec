/*
 * Listener told of a save, with the saved-to location as a string.
 */
package com.evtania.app.pdf.viewer.listener;

public interface OnDocumentSavedListener {

    void onDocumentSaved(String savedTo);
}
