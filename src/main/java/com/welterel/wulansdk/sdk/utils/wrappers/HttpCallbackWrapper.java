/*
 * Forwards HTTP results to a caller-supplied HttpListener while tracking reuse. Each onSuccess or
 * onFail first logs a warning if the wrapper was already used, then calls the listener. It marks
 * the wrapper used when the listener returns normally, or records and logs an error when the
 * listener throws. A repeated call is still passed on; it is only logged.
 */
package com.welterel.wulansdk.sdk.utils.wrappers;

import android.util.Log;

import com.welterel.wulansdk.sdk.exception.SecurityVerifyErrorType;
import com.welterel.wulansdk.sdk.interfaces.HttpListener;
import com.welterel.wulansdk.sdk.interfaces.ILogListener;

/** HttpListener 的包装，用于判断回调是否被重复使用 */
public class HttpCallbackWrapper extends BaseSafeCallbackWrapper implements HttpListener {
    private static final String TAG = "HttpCallbackWrapper";

    /** 这里存储的是接入SDK的开发者提供的回调处理接口，
      * 将sdk提供的回调接口进行包装，是为了能够判断回调是否被重复使用 */
    private HttpListener listener;
    /** 用于输出错误信息的日志监听，可为空 */
    private ILogListener logger;

    public HttpCallbackWrapper(HttpListener listener) {
        this.listener = listener;
    }

    public HttpCallbackWrapper(HttpListener listener, ILogListener logger) {
        this(listener);
        this.logger = logger;
    }

    @Override
    public void onSuccess(String result) {
        // 判断HttpListener是否已经被使用了
        verifyObsolete(logger);

        try {
            // A null listener throws here and is handled in the catch exactly like a failing
            // callback.
            listener.onSuccess(result);

            // 标记HttpListener已经被使用了
            super.onCalled();
        } catch (Exception e) {
            e.printStackTrace();
            super.onCallbackError();
            // The optional logger gets the error type's message. Without a logger only the stack
            // trace is printed.
            if (logger != null) logger.e(SecurityVerifyErrorType.ERROR_20018.getMessage());
        }
    }

    @Override
    public void onFail(Exception e) {
        // 判断HttpListener是否已经被使用了
        verifyObsolete(logger);

        try {
            listener.onFail(e);

            // 标记HttpListener已经被使用了
            super.onCalled();
        } catch (Exception except) {
            except.printStackTrace();
            super.onCallbackError();
            if (logger != null) logger.e(SecurityVerifyErrorType.ERROR_20018.getMessage());
        }
    }

    /**
     * 判断HttpListener是否被重复调用
     */
    private void verifyObsolete(ILogListener logger) {
        // Always writes to Android's log, and also to the optional logger when one was given.
        if (isObsolete()) {
            Log.e(TAG, ERROR_OBSOLETE);
            if (logger != null) logger.e(ERROR_OBSOLETE);
        }
    }

}
