/*
 * An unchecked exception that carries the SignServerRegisteredStamp involved in the failure,
 * readable through getStamp, together with an optional message or cause.
 */
package com.evtania.app.exceptions;

import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

public class SignServerAddStampException extends RuntimeException {

    private SignServerRegisteredStamp stamp;

    public SignServerAddStampException(SignServerRegisteredStamp stamp) {
        this.stamp = stamp;
    }

    public SignServerAddStampException(Throwable cause, SignServerRegisteredStamp stamp) {
        super(cause);
        this.stamp = stamp;
    }

    public SignServerAddStampException(String message, SignServerRegisteredStamp stamp) {
        super(message);
        this.stamp = stamp;
    }

    /**
     * This constructor leaves stamp null, so getStamp returns null for exceptions built this way.
     */
    public SignServerAddStampException(String message, Throwable cause) {
        super(message, cause);
    }

    public SignServerRegisteredStamp getStamp() {
        return stamp;
    }
}
