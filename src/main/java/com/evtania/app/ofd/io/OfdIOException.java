/*
 * Checked I/O exception for the OFD reading code; its four constructors pass message and cause
 * straight to IOException.
 */
package com.evtania.app.ofd.io;

import java.io.IOException;

public class OfdIOException extends IOException {
    public OfdIOException() {
    }

    public OfdIOException(String message) {
        super(message);
    }

    public OfdIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public OfdIOException(Throwable cause) {
        super(cause);
    }
}
