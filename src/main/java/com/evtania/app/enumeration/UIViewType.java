package com.evtania.app.enumeration;

import android.support.annotation.Keep;

/**
 * The {@code UIViewType} enumeration defines constants that represent the view types.
 * UIViewType 枚举定义了表示视图类型的常量。
 */
@Keep
public enum UIViewType {
    /**
     * The {@code TABLET} constant represents the view type of the Tablet.
     * TABLET 常量表示平板电脑的视图类型。
     */
    TABLET,

    /**
     * The {@code PHONE} constant represents the view type of the phones.
     * PHONE 常量表示电话的视图类型。
     */
    PHONE
}
