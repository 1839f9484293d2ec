package com.evtania.app.enumeration;

import android.support.annotation.Keep;

/**
 * The {@code LicenseTarget} enumeration defines constants that represent the target of the license.
 * The target can be a mobile device, a server machine, or a PC.
 * LicenseTarget 枚举定义了表示许可证目标的常量。
 * 目标可以是移动设备、服务器计算机或 PC。
 */
@Keep
public enum LicenseTarget {
    /**
     * The {@code MOBILE_DEVICE} constant represents that the license can be activated on a mobile device.
     * 常量 MOBILE_DEVICE 表示许可证可在移动设备上激活。
     */
    MOBILE_DEVICE,

    /**
     * The {@code SERVER_MACHINE} constant represents that the license can be activated on a server machine.
     * 常量 SERVER_MACHINE 表示许可证可在服务器计算机上激活。
     */
    SERVER_MACHINE,

    /**
     * 常量 PC 表示许可证可以在 PC 上激活。
     */
    PC
}
