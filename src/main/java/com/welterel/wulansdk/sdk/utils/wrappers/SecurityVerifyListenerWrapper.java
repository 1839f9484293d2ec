/*
 * Wraps a DoSerifyListener and turns ResultEnum or SecurityVerifyErrorType values into a code and
 * message before forwarding them. Each forward marks the wrapper used when the listener returns,
 * or records and logs an error when it throws. With a null listener nothing is forwarded and no
 * flag changes. Unlike HttpCallbackWrapper, it does not check for earlier use before forwarding.
 */
package com.welterel.wulansdk.sdk.utils.wrappers;

import com.welterel.wulansdk.sdk.exception.SecurityVerifyErrorType;
import com.welterel.wulansdk.sdk.interfaces.DoSerifyListener;
import com.welterel.wulansdk.sdk.interfaces.ILogListener;
import com.welterel.wulansdk.sdk.utils.ResultEnum;

public class SecurityVerifyListenerWrapper extends BaseSafeCallbackWrapper implements DoSerifyListener {
    private final DoSerifyListener listener;
    private final ILogListener logger;

    public SecurityVerifyListenerWrapper(DoSerifyListener listener) {
        this.listener = listener;
        logger = null;
    }

    public SecurityVerifyListenerWrapper(DoSerifyListener listener, ILogListener logger) {
        this.listener = listener;
        this.logger = logger;
    }

    public void success(ResultEnum resultEnum) {
        success(resultEnum.getResult(), resultEnum.getResultInfo());
    }

    @Override
    public void success(int code, String message) {
        // Only the code of SUCCESS_10000 is accepted. Any other code throws a RuntimeException
        // before the listener is reached, so failure results must go through fail.
        if (code != ResultEnum.SUCCESS_10000.getResult())
            throw new RuntimeException("Wrong ResultEnum is used in success();");

        // A null listener makes the call a no-op and leaves isCallbackInvoked false.
        if (listener != null) {
            try {
                listener.success(code, message);
                super.onCalled();
            } catch (Exception e) {
                e.printStackTrace();
                super.onCallbackError();
                if (logger != null) {
                    // Appends the exception's own message, which prints as "null" when the
                    // exception has none.
                    logger.e("接入SDK的开发者的安全验证监听中success函数发生错误："
                            + e.getMessage());
                }
            }
        }
    }

    @Override
    public void fail(int code, String message) {
        if (listener != null) {
            try {
                // Unlike success, fail forwards any code without checking it.
                listener.fail(code, message);
                super.onCalled();
            } catch (Exception e) {
                e.printStackTrace();
                super.onCallbackError();
                if (logger != null) {
                    logger.e("接入SDK的开发者的安全验证监听中fail函数发生错误："
                            + e.getMessage());
                }
            }
        }
    }

    public void fail(SecurityVerifyErrorType errorType) {
        // Passes on the type's error code and message, so each fail overload reaches the same
        // listener path.
        fail(errorType.getErrorCode(), errorType.getMessage());
    }

    public void fail(ResultEnum failResult) {
        fail(failResult.getResult(), failResult.getResultInfo());
    }

}
