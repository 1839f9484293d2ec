/*
 * An unchecked exception that, depending on the constructor, holds either a numeric code with a
 * message or the sign server it concerns.
 */
package com.evtania.app.exceptions;

public class SignServerNetworkingException extends RuntimeException {

    private int code;
    private String signServer;

    public SignServerNetworkingException(String message, int code) {
        super(message);
        this.code = code;
    }

    public SignServerNetworkingException(String signServer) {
        this.signServer = signServer;
    }

    public SignServerNetworkingException(Throwable cause, String signServer) {
        super(cause);
        this.signServer = signServer;
    }

    /**
     * code stays 0 unless the message-and-code constructor was used, and in that case signServer
     * stays null.
     */
    public int getCode() {
        return code;
    }

    public String getSignServer() {
        return signServer;
    }
}
