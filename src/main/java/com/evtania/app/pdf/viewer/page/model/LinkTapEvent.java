package com.evtania.app.pdf.viewer.page.model;

/**
 * A tap on a link of a page, handed to a {@link com.evtania.app.pdf.viewer.page.link.LinkHandler}.
 * The page view that fires it (RhPDFReader's page engine) is not in this build, so no handler reads
 * anything from it yet.
 */
public class LinkTapEvent {
}
