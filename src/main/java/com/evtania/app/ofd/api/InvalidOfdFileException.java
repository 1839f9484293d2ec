/*
 * An IOException for a file that is not a valid OFD archive; the converter reports it as
 * INVALID_ARCHIVE_ERR, apart from other load failures.
 */
package com.evtania.app.ofd.api;

import android.support.annotation.Keep;

import java.io.IOException;

@Keep
public class InvalidOfdFileException extends IOException{
    public InvalidOfdFileException() {
    }

    public InvalidOfdFileException(String message) {
        super(message);
    }

    public InvalidOfdFileException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidOfdFileException(Throwable cause) {
        super(cause);
    }
}
