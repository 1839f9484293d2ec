/*
 * Plain holder for one public string, tabId.
 */
package com.company.trueControlBase.event;

/**
 * 切换模块
 */

public class ChangeTabEvent {
    public String tabId;
}
