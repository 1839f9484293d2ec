/*
 * Record of one allocation request covering project, department, status, people and amounts. Money
 * values such as money, extraMoney, shenpiMoney and useMoney are strings, so parsing and
 * comparison are left to callers.
 */
package com.ixnenor.truecontrol.dto;

public class ProjectFenDTO{
    public String id;
    public String costId;
    public String caigouType;
    public String statePerson;
    public String modifyPerson;
    public String deptName;
    public String deptId;
    public String startTime;
    public String state;
    public String endTime;
    public String name;
    public String projectId;
    public String projectName;
    public String typeId;
    public String submitTime; //审批时间
    public String submit; //审批人
    //本次拨款金额
    public String money;
    public String payName;
    //超限金额
    public String extraMoney;

    /**
     * Each person field (updatePerson, statePerson, modifyPerson) pairs with its own ...Time and
     * ...Id fields, and all of them are set independently.
     */
    public String updatePerson;
    public String updatePersonTime;
    public String memo;
    public String person;
    public String statePersonTime;
    public String modifyPersonTime;
    public String updatePersonId;
    public String statePersonId;
    public String modifyPersonId;
    public String headPerson;
    //两个会议纪要金额之和
    public String shenpiMoney;
    public String year;
    //项目可用金额
    public String useMoney;
}
