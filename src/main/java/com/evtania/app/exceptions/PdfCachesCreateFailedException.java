/*
 * A checked exception: because it extends IOException, callers must catch or declare it, and
 * existing IOException handlers also catch it.
 */
package com.evtania.app.exceptions;

import android.support.annotation.Keep;

import java.io.IOException;

@Keep
public class PdfCachesCreateFailedException extends IOException {
    public PdfCachesCreateFailedException() {
    }

    public PdfCachesCreateFailedException(String message) {
        super(message);
    }
}
