/*
 * Funding record with target, placed and balance amounts, a year, and creator and updater details.
 * Every value is a string, so amounts must be parsed before any arithmetic.
 */
package com.ixnenor.truecontrol.dto;

public class FundsDTO {
    public String id;
    public String fundsId;
    public String name;
    public String targetMoney;
    public String placeMoney;
    public String personId;
    public String updateId;
    public String person;
    public String update;
    public String personTime;
    public String updateTime;
    public String year;
    public String projectId;
    public String moneyComingFrom;
    public String explain;
    public String memo;
    public String balance;
}
