/*
 * An unchecked exception with an optional message; @Keep stops code shrinking from removing it.
 */
package com.evtania.app.exceptions;

import android.support.annotation.Keep;

@Keep
public class InvalidPasswordException extends RuntimeException {

    public InvalidPasswordException() {}

    public InvalidPasswordException(String message) {
        super(message);
    }
}
