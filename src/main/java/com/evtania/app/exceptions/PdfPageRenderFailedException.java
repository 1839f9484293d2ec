/*
 * An unchecked exception with an optional message, marked @Keep so that shrinking tools retain it.
 */
package com.evtania.app.exceptions;

import android.support.annotation.Keep;

@Keep
public class PdfPageRenderFailedException extends RuntimeException {
    public PdfPageRenderFailedException() {
    }

    public PdfPageRenderFailedException(String message) {
        super(message);
    }

}
