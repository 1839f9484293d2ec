/*
 * Plain holder for two public ints, which and size.
 */
package com.company.trueControlBase.event;

/**
 * 切换选中第一个模块
 */

public class ChangeFirstEvent {
    public int which;
    public int size;
}
