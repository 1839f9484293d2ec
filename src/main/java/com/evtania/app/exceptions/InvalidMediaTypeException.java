/*
 * An unchecked exception that can wrap a cause alongside its message; it has no @Keep annotation.
 */
package com.evtania.app.exceptions;

public class InvalidMediaTypeException extends RuntimeException {
    public InvalidMediaTypeException() {}

    public InvalidMediaTypeException(String message) {
        super(message);
    }

    public InvalidMediaTypeException(String message, Throwable cause) {
        super(message, cause);
    }
}
