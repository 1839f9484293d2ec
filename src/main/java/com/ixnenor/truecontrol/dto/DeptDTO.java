/*
 * Department record with creator and updater names, their ids and dates, all stored as strings
 * with no validation.
 */
package com.ixnenor.truecontrol.dto;

public class DeptDTO {
    public String id;
    public String code;
    public String name;
    public String person;
    public String updatePerson;
    public String personDate;
    public String updatePersonDate;
    public String jigouName;
    public String state;
    public String personId;
    public String updatePersonId;
    public String memo;
    public String later;
}
