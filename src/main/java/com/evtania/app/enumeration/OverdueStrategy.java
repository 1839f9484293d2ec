package com.evtania.app.enumeration;

import android.support.annotation.Keep;

/**
 * The overdue strategy for service status check of none status
 * 服务状态检测时对于没有获取到状态的情况的处理策略
 */
@Keep
public enum OverdueStrategy {

    /**
     * OMIT 常量表示无状态时允许基本功能使用
     */
    OMIT,

    /**
     * NOTIFY 常量表示无状态时进行用户提醒。
     */
    NOTIFY,

    /**
     * EXPIRED 常量表示不允许无状态的情况。
     */
    EXPIRED,


}
