package com.evtania.app.pdf.viewer.page.model;

import com.evtania.app.jni.PdfDocument;

/**
 * A tap on a link of a page, handed by the page view to its
 * {@link com.evtania.app.pdf.viewer.page.link.LinkHandler}.
 */
public class LinkTapEvent {
    private final PdfDocument.Link link;

    public LinkTapEvent(PdfDocument.Link link) {
        this.link = link;
    }

    public PdfDocument.Link getLink() {
        return link;
    }
}
