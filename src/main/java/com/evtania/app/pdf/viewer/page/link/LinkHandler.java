/*
 * Declares a single callback that receives LinkTapEvent objects to handle.
 */
package com.evtania.app.pdf.viewer.page.link;

import com.evtania.app.pdf.viewer.page.model.LinkTapEvent;

public interface LinkHandler {
    void handleLinkEvent(LinkTapEvent event);
}
