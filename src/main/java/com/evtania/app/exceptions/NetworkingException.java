/*
 * An unchecked exception that exposes all five RuntimeException constructor forms as public,
 * including the one controlling suppression and stack-trace writability, so a lower-level cause
 * can be wrapped with or without a message.
 */
package com.evtania.app.exceptions;

public class NetworkingException extends RuntimeException {
    public NetworkingException() {
    }

    public NetworkingException(String message) {
        super(message);
    }

    public NetworkingException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetworkingException(Throwable cause) {
        super(cause);
    }

    public NetworkingException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
