/*
 * An unchecked exception with an optional message, marked @Keep so that shrinking tools retain it.
 */
package com.evtania.app.exceptions;

import android.support.annotation.Keep;

@Keep
public class InvalidLicenseException extends RuntimeException {
    public InvalidLicenseException() {}

    public InvalidLicenseException(String message) {
        super(message);
    }
}
