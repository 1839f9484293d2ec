/*
 * Plain holder for one public int, which.
 */
package com.company.trueControlBase.event;

/**
 * 刷新首页列表数据
 */

public class RefreshFirstEvent {
    public int which;
}
