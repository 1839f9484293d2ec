/*
 * Entry pairing an int month and stepId, both zero by default, with a tag string.
 */
package com.ixnenor.truecontrol.dto;

public class DeptItemDTO {
    public int month;
    public String tag;// 绿色--》《yellow》
    public int stepId;
}
