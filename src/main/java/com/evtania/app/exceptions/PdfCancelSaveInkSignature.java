/*
 * An unchecked exception that takes a message, a cause or both; it extends RuntimeException
 * directly and has no @Keep annotation.
 */
package com.evtania.app.exceptions;

public class PdfCancelSaveInkSignature extends RuntimeException {
    public PdfCancelSaveInkSignature() {
    }

    public PdfCancelSaveInkSignature(String message) {
        super(message);
    }

    public PdfCancelSaveInkSignature(String message, Throwable cause) {
        super(message, cause);
    }

    public PdfCancelSaveInkSignature(Throwable cause) {
        super(cause);
    }
}
