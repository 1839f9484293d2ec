/*
 * Department record under a project, linked upward by deptFatherId, with creator and updater
 * names, ids and times. deptState1 and deptState are separate fields.
 */
package com.ixnenor.truecontrol.dto;

public class ProjectDeptDTO {
    public String deptID;
    public String deptFatherId;
    public String number;
    public String deptName;
    public String deptUpdatePerson;
    public String deptPerson;
    public String deptUpdateTime;
    public String deptPersonTime;
    public String deptState1;
    public String deptState;
    //修改人ID
    public String deptUpdateID;
    //新增人ID
    public String deptPersonID;


}
