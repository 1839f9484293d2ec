/*
 * Plain holder for one public int, which.
 */
package com.company.trueControlBase.event;

/**清除自定义通知列表并重新获取*/

public class RefreshTipListEvent{
    public int which;
}
