package com.evtania.app.enumeration;

import android.support.annotation.Keep;

/**
 * The {@code LicenseSource} enumeration defines constants that represent the source of the license.
 * LicenseSource 枚举定义了表示许可证来源的常量。
 */
@Keep
public enum LicenseSource {
    /**
     * The {@code MOBILE_DEVICE} constant represents that the license was activated on a mobile device.
     * MOBILE_DEVICE 常量表示许可证已在移动设备上激活。
     */
    MOBILE_DEVICE,

    /**
     * The {@code SERVER_MACHINE} constant represents that the license was activated on a server machine.
     * SERVER_MACHINE 常量表示许可证已在服务器计算机上激活。
     */
    SERVER_MACHINE,

    /**
     * The {@code SUBSCRIPTION} constant represents that the license was activated with a subscription account.
     * SUBSCRIPTION 常量表示许可证已使用订阅账户激活。
     */
    SUBSCRIPTION,

    /**
     * 未知类型
     */
    UNKNOWN
}
