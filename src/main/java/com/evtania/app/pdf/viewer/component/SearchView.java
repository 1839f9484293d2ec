package com.evtania.app.pdf.viewer.component;

/**
 * Text search in the reader. Searching needs the page text layer, which this reader does not
 * extract, so search is switched off: the options menu leaves its entry out.
 */
public final class SearchView {

    /** Whether the search entry is offered. */
    public static boolean ENABLED = false;

    private SearchView() {
    }
}
