/*
 * An unchecked exception with an optional message; @Keep stops code shrinking from removing it.
 */
package com.evtania.app.exceptions;

import android.support.annotation.Keep;

@Keep
public class LicenseNotFoundException extends RuntimeException {

    public LicenseNotFoundException() {
    }

    public LicenseNotFoundException(String message) {
        super(message);
    }
}
