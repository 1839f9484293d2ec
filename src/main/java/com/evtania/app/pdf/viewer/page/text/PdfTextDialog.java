package com.evtania.app.pdf.viewer.page.text;

/**
 * The text block of a page a search match was found in (kept by
 * {@link com.evtania.app.pdf.viewer.component.search.SearchMatch}). The search keeps the line of a
 * hit ({@link PdfInlineText}) and leaves this null; nothing reads it.
 */
public class PdfTextDialog {
}
