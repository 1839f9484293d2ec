/*
 * Unchecked exception whose five constructors each just forward to the matching RuntimeException
 * constructor.
 */
package com.welterel.wulansdk.sdk.exception;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * 回调没有被处理完、回调失联时使用的异常。
 */

public class CallbackOutOfContactException  extends RuntimeException{

    public CallbackOutOfContactException() {
    }

    public CallbackOutOfContactException(String s) {
        super(s);
    }

    public CallbackOutOfContactException(String message, Throwable cause) {
        super(message, cause);
    }

    public CallbackOutOfContactException(Throwable cause) {
        super(cause);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public CallbackOutOfContactException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super( message,  cause,  enableSuppression,  writableStackTrace);
    }

}
