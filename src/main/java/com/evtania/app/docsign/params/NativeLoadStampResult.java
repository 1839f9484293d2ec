package com.evtania.app.docsign.params;

import com.evtania.app.pdf.params.V8Stamp;

import java.util.List;

/**
 * The stamps found in a PDF, page by page.
 */
public class NativeLoadStampResult {

    private final List<V8Stamp> stamps;

    public NativeLoadStampResult(List<V8Stamp> stamps) {
        this.stamps = stamps;
    }

    public List<V8Stamp> getStamps() {
        return stamps;
    }
}
