package com.ixnenor.truecontrol.dto;

/**
 * start and stop are strings, so a range check must parse both first.
 */
public class ColourDTO {
    public String start; //起始数字
    public String stop;  //终结数字
    public String colour; //颜色值
}
