/*
 * Receives the copy or mark action chosen for selected text.
 */
package com.evtania.app.pdf.viewer.page.text;

public interface TextSelectionCallback {
    void onCopyText();
    void onMarkText(TextMarkupType type);
}
