/*
 * Logging callback with one method per level, each receiving the full message.
 */
package com.welterel.wulansdk.sdk.interfaces;

/**
 * SDK 内部日志输出, 各方法对应一个日志级别。
 */
public interface ILogListener {
    void d(String tag);

    void e(String tag);

    void i(String tag);

    void w(String tag);

    void v(String tag);
}
