/*
 * Progress row in a parent-child list, where fatherId links to the parent and hasChild marks rows
 * that have children. ranking, stepNumber and fenjieNumber are ints that default to zero.
 */
package com.ixnenor.truecontrol.dto;

public class DeptProgressDTO{
    public String id;
    public String fatherId;
    public String deptId;
    public String deptName;
    public String leader;
    public String progress;
    public String useMoney;
    public int ranking;
    public String deptMoney;
    public int stepNumber;
    public String stepName;
    public int fenjieNumber;
    public boolean hasChild;
}
