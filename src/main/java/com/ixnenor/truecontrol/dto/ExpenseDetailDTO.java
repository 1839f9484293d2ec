/*
 * Expense list row holding number, department, applicant, amount, time and content as strings.
 */
package com.ixnenor.truecontrol.dto;

public class ExpenseDetailDTO {
    public String id;
    public String applyNumber;
    public String applyDept;
    public String state;
    public String applyPerson;
    public String applyMoney;
    public String applyTime;
    public String content;
}
