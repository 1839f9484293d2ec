/*
 * Plan entry with id, code, name and a month kept as a string rather than a number.
 */
package com.ixnenor.truecontrol.dto;

public class FenjiePlanDTO {
    public String id;
    public String code;
    public String name;
    public String month;
}
