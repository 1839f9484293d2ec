/*
 * Receipt summary with id, name, type, amount, time and number, all strings.
 */
package com.ixnenor.truecontrol.dto;

public class TipDTO{
    public String tipId;
    public String tipName;
    public String tipTypeId;
    public String tipMoney;
    public String tipTime;
    public String tipNumber;
    public String tipType;
}
