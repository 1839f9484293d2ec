package com.evtania.app.base.view.loading;

import android.support.annotation.Keep;

@Keep
public interface HttpCallback {
    /**
     * Http流程
     * @param currentSize 进行时: unknown
     * @param loaded 进行时: 已经发送的数据大小（KB为单位）
     * @param total 进行时: 整个文件的大小（KB为单位）
     * @param speed 进行时: 当前流量大小（KBps为单位）
     * @param elpasedTime 流程已过时间
     * @param remainingTime 剩余时间预估
     * @param netUsingTime 网络使用时间
     * @param speedKBps 进行时: 流量速度（数值）
     * @param speedStr 进行时: 流量文本
     */
    void progress(int currentSize,
                  float loaded,      //已经捕获到的数据
                  float total,
                  float speed,
                  float elpasedTime,
                  float remainingTime,
                  float netUsingTime,
                  float speedKBps,
                  String speedStr);

    void success(String headers, String data);

    void fail(int httpStatus, String data);
}
