package com.welterel.wulansdk.sdk.interfaces;

/**
 * 网络请求回调。onSuccess 收到响应体; 网络错误、非 2xx 响应等都走 onFail。
 */
public interface HttpListener {
    void onSuccess(String result);

    void onFail(Exception e);
}
