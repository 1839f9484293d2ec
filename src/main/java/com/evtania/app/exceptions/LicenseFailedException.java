/*
 * An unchecked exception with an optional message; @Keep stops code shrinking from removing it.
 */
package com.evtania.app.exceptions;

import android.support.annotation.Keep;

@Keep
public class LicenseFailedException extends RuntimeException {
    public LicenseFailedException() {}

    public LicenseFailedException(String message) {
        super(message);
    }

}
