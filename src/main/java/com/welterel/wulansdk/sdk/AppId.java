package com.welterel.wulansdk.sdk;

/**
 * SDK 的 AppId。由 WLConfig 构造时写入(Builder 的值, 为空时取清单 meta-data "wl_appid"),
 * WLData.init 要求它非空; 每条上报记录和安全验证请求都带上它。
 */
public class AppId {
    public static String appId;

    private AppId() {
    }
}
