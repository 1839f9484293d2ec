package com.evtania.app.enumeration;

import android.support.annotation.Keep;

/**
 * The {@code LicenseType} enumeration defines constants that represent the type of the license.
 * LicenseType 枚举定义了代表许可证类型的常量。
 */
@Keep
public enum LicenseType {
    /**
     * The {@code EVALUATE} constant represents the evaluation license.
     * EVALUATE 常量表示评估许可证。
     */
    EVALUATE,

    /**
     * The {@code PURCHASED} constant represents the purchased license.
     * PURCHASED 常量表示已购买的许可证。
     */
    PURCHASED,

    /**
     * 未知类型
     */
    UNKNOWN
}
