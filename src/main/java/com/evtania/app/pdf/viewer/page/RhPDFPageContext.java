package com.evtania.app.pdf.viewer.page;

import android.graphics.Bitmap;

import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

/**
 * State of the page view shared between the reader and its tools: the stamp chosen to be placed
 * next (its image and its sign-server record).
 */
public class RhPDFPageContext {

    private Bitmap pendingStamp;
    private SignServerRegisteredStamp pendingStampData;

    public Bitmap getPendingStamp() {
        return pendingStamp;
    }

    public void setPendingStamp(Bitmap pendingStamp) {
        this.pendingStamp = pendingStamp;
    }

    public SignServerRegisteredStamp getPendingStampData() {
        return pendingStampData;
    }

    public void setPendingStampData(SignServerRegisteredStamp pendingStampData) {
        this.pendingStampData = pendingStampData;
    }

    /**
     * Forgets the pending stamp.
     */
    public void clearPendingStamp() {
        pendingStamp = null;
        pendingStampData = null;
    }
}
