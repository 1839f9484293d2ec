/*
 * An unchecked exception with an optional message, marked @Keep so that shrinking tools retain it.
 */
package com.evtania.app.exceptions;

import android.support.annotation.Keep;

@Keep
public class LicenseExpiredException extends RuntimeException {
    public LicenseExpiredException() {}

    public LicenseExpiredException(String message) {
        super(message);
    }
}
