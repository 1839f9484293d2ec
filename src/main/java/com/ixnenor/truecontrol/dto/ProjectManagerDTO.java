/*
 * Project node that can nest: childProjects holds sub-projects of the same type and so forms a
 * tree. Every amount field is a string.
 */
package com.ixnenor.truecontrol.dto;

import java.util.List;

public class ProjectManagerDTO {
    public String projectID;
    public String number;
    public String projectMoney;
    public String projectName;
    public String projectFullName;
    public String projectMemo;
    public String projectFatherId;
    public String projectLastFlag;
    public String projectPerson;
    public String projectTime;
    public String projectRunState; //运行状态
    public String projectComeMoney; //当年拨款金额
    public String projectComeMoney1; //累计拨款（元）《仓库管理》
    public String projectFJMoney; //复建金额
    public String projectNotFJMoney; //非复建金额
    public String projectPersonID;
    public String projectCPMoney; //承包金额
    public String projectBXMoney; //报销金额
    public String projectYZMoney; //养账金额
    public String projectExtraMoney; //系统项目--本年度超限定金额  只用来显示
    public boolean hasChild; //是否有子集
    /**
     * Has no initializer, so it is null until filled. hasChild is set separately and is not
     * derived from this list.
     */
    public List<ProjectManagerDTO> childProjects;
}
