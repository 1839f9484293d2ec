/*
 * Plain holder of approval-entry fields, all kept as strings, with no behavior.
 */
package com.ixnenor.truecontrol.dto;

public class ApprovalDTO {
    public String id;
    public String tipType;
    public String workName;
    public String person;
    public String count;
    public String avgTime;
    public String avgMinTime;
    public String tipId;
    public String longTime;
    public String approvalCount; //审批中第几步
}
