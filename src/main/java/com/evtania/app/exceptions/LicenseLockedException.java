/*
 * An unchecked exception with an optional message, marked @Keep so that shrinking tools retain it.
 */
package com.evtania.app.exceptions;

import android.support.annotation.Keep;

@Keep
public class LicenseLockedException extends RuntimeException {
    public LicenseLockedException() {
    }

    public LicenseLockedException(String message) {
        super(message);
    }
}
