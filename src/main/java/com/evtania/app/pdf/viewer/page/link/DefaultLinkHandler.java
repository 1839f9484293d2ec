package com.evtania.app.pdf.viewer.page.link;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.evtania.app.jni.PdfDocument;
import com.evtania.app.pdf.viewer.page.PDFView;
import com.evtania.app.pdf.viewer.page.model.LinkTapEvent;
import com.evtania.app.support.RhLogger;

/**
 * The page view's link handler: a URI goes to an app that views it, a link inside the document
 * shows its page.
 */
public class DefaultLinkHandler implements LinkHandler {

    private final PDFView pdfView;

    public DefaultLinkHandler(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void handleLinkEvent(LinkTapEvent event) {
        PdfDocument.Link link = event.getLink();
        if (link.getUri() != null) {
            try {
                pdfView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUri())));
            } catch (ActivityNotFoundException e) {
                RhLogger.e("[READER] no app views " + link.getUri(), e);
            }
        } else if (link.getDestPageIdx() != null) {
            pdfView.jumpTo(link.getDestPageIdx());
        }
    }
}
