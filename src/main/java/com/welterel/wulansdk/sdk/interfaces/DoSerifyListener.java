package com.welterel.wulansdk.sdk.interfaces;

/**
 * 安全验证结果监听。验证通过时 success 收到 10000(ResultEnum.SUCCESS_10000),
 * 其余情况 fail 收到结果码(ResultEnum 或 SecurityVerifyErrorType 的码)和说明。
 */
public interface DoSerifyListener {
    void success(int resultCode, String message);

    void fail(int resultCode, String message);
}
