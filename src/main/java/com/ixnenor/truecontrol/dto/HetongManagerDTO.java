/*
 * Contract overview row with monthly and yearly total and outstanding amounts, all strings. tag is
 * a free string with no fixed values defined here.
 */
package com.ixnenor.truecontrol.dto;

public class HetongManagerDTO{
    public String id;
    public String name;
    public String money;
    public String tipTypeId;
    public String tipId;
    public String time;
    public String progress;
    public String monthTotalMoney;
    public String monthNotMoney;
    public String yearTotalMoney;
    public String yearNotMoney;
    public String state;
    public String tag;
}
