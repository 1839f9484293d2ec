/*
 * Attachment record with creator and updater names, ids and times, plus state and memo, all as
 * strings.
 */
package com.ixnenor.truecontrol.dto;

public class ProjectAttachDTO {
    public String attachID;
    public String number;
    public String attachName;
    public String attachUpdatePerson;
    public String attachPerson;
    public String attachUpdateTime;
    public String attachPersonTime;
    public String attachState;
    public String attachMome;
    public String attachUpdateID;
    public String attachPersonID;
}
