/*
 * Unchecked exception carrying a numeric error code and optional extra text. The code comes from a
 * SecurityVerifyErrorType, whose description becomes the exception message.
 */
package com.welterel.wulansdk.sdk.exception;

import android.annotation.TargetApi;
import android.os.Build;

public class SecurityVerifyException extends RuntimeException{

    /**
     * Stays 0 for the constructors that take no type. No catalogue entry uses 0, so 0 marks an
     * unknown code.
     */
    private int errorCode;

    /**
     * Null unless one of the constructors with an additionalMessage argument was used.
     */
    private String additionalMessage;
    public SecurityVerifyException() {
        super();
    }

    /**
     * The type must be non-null, as its getters are called at once.
     */
    public SecurityVerifyException(SecurityVerifyErrorType type) {
        super(type.getMessage());
        this.errorCode = type.getErrorCode();
    }

    public SecurityVerifyException(SecurityVerifyErrorType type,String additionalMessage) {
        super(type.getMessage());
        this.errorCode = type.getErrorCode();
        this.additionalMessage=additionalMessage;
    }

    public SecurityVerifyException(SecurityVerifyErrorType type,Throwable cause) {
        super(type.getMessage(), cause);
        this.errorCode = type.getErrorCode();

    }

    public SecurityVerifyException(SecurityVerifyErrorType type,String additionalMessage,Throwable cause) {
        super(type.getMessage(), cause);
        this.errorCode = type.getErrorCode();
        this.additionalMessage=additionalMessage;
    }

    public SecurityVerifyException(Throwable cause) {
        super(cause);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public SecurityVerifyException(SecurityVerifyErrorType type,Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(type.getMessage(),cause,enableSuppression,writableStackTrace);
        this.errorCode = type.getErrorCode();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAdditionalMessage() {
        return additionalMessage;
    }


}
