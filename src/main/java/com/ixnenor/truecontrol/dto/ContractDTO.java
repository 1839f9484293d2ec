/*
 * Contract summary row whose amounts, date and progress are all strings, with no parsing here.
 */
package com.ixnenor.truecontrol.dto;

public class ContractDTO{
    public String id;
    public String name;
    public String money;
    public String payMoney;
    public String time;
    public String state;
    public String progress;
    public String useMoney;
}
