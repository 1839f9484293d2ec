/*
 * Plain holder of a year number with an id and a state; year defaults to 0.
 */
package com.company.trueControlBase.bean;

public class YearDataDTO {
    public int year;
    public String id;
    public String state;
}
