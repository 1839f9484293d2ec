package com.evtania.app.enumeration;

import android.support.annotation.Keep;

/**
 * The {@code ActivationType} enumeration defines constants that represent the activation type.
 * ActivationType 枚举定义了表示激活类型的常量。
 */
@Keep
public enum ActivationType {
    /**
     * The {@code ONLINE} constant represents online activation.
     * ONLINE 常量表示在线激活。
     */
    ONLINE,

    /**
     * The {@code OFFLINE} constant represents offline activation.
     * OFFLINE 常量表示离线激活。
     */
    OFFLINE,

    /**
     * 未知类型
     */
    UNKNOWN
}
