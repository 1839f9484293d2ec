package com.evtania.app.enumeration;

import android.support.annotation.Keep;

/**
 * The {@code ProductType} enumeration defines constants that represent the product type of the license.
 * ProductType 枚举定义了表示许可证的产品类型的常量。
 */
@Keep
public enum ProductType {
    APP_SERVER,

    SDK_BUNDLE,

    CLOUD_SERVICE,

    /**
     * 未知类型
     */
    UNKNOWN
}
