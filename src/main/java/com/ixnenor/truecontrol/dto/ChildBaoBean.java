/*
 * Serializable holder of ten string fields, so a whole instance can be written out or passed as
 * one object; it has no methods or defaults.
 */
package com.ixnenor.truecontrol.dto;

import java.io.Serializable;

public class ChildBaoBean implements Serializable {
    public String baoId;
    public String baoName;
    public String baoType;
    public String gongNumber;
    public String content;
    public String lianNumber;
    public String lianChoose;
    public String wanTime;
    public String lianGong;
    public String jieguo;
}
