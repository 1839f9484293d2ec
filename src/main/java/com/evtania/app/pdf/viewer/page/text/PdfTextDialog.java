package com.evtania.app.pdf.viewer.page.text;

/**
 * The text block of a page a search match was found in (kept by
 * {@link com.evtania.app.pdf.viewer.component.search.SearchMatch}). The page engine's text layer
 * that fills it is not in this build, so nothing reads from it yet.
 */
public class PdfTextDialog {
}
