package com.company.trueControlBase.event;

/**
 * 再次打印标签
 */

public class PrintCodeAgainEvent {
}
