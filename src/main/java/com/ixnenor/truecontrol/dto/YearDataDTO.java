/*
 * Year entry with an int year and a string state.
 */
package com.ixnenor.truecontrol.dto;

public class YearDataDTO {
    public String id;
    public int year;
    public String state; //0--可以操作   1-- 可以阅览
}
