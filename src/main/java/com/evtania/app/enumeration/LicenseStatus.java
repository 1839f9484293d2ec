package com.evtania.app.enumeration;

import android.support.annotation.Keep;

/**
 * The {@code LicenseStatus} enumeration defines constants that represent the status of the license.
 * LicenseStatus 枚举定义了表示许可证状态的常量。
 */
@Keep
public enum LicenseStatus {

    /**
     * The license status is available.
     */
    AVAILABLE,

    /**
     * The license status is locked.
     */
    LOCKED,

    /**
     * The license status need to renew.
     */
    NEED_TO_RENEW,

    //未知
    UNKNOWN
}
