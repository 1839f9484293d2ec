package com.evtania.app.enumeration;

import android.support.annotation.Keep;

/**
 * The {@code ExpirationType} enumeration defines constants that represent the expiration type of the license.
 * ExpirationType 枚举定义了表示许可证到期类型的常量。
 */
@Keep
public enum ExpirationType {
    /**
     * The {@code TIME_LIMIT} constant indicates that the license has expiration.
     * TIME_LIMIT 常量表示许可证有过期时间。
     */
    TIME_LIMIT,

    /**
     * The {@code NONE} constant indicates that the license has never expired.
     * NONE 常量表示许可证永不过期。
     */
    NONE
}
