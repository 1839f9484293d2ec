/*
 * Project entry with a year, two separate state fields and creator and updater names, ids and
 * times, all strings.
 */
package com.ixnenor.truecontrol.dto;

public class ProjectProDTO{
    public String proID;
    public String number;
    public String proName;
    public String proUpdatePerson;
    public String proPerson;
    public String proUpdateTime;
    public String proPersonTime;
    public String proState1;
    public String proYear;
    public String proState;
    //修改人ID
    public String proUpdateID;
    //新增人ID
    public String proPersonID;
}
