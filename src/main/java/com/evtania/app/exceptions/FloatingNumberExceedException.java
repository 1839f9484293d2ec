/*
 * An unchecked exception with an optional message; @Keep stops code shrinking from removing it.
 */
package com.evtania.app.exceptions;

import android.support.annotation.Keep;

@Keep
public class FloatingNumberExceedException extends RuntimeException {
    public FloatingNumberExceedException() {}

    public FloatingNumberExceedException(String message) {
        super(message);
    }
}
