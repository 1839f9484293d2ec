/*
 * Department identity holding code, name and jigouName, with no behavior.
 */
package com.ixnenor.truecontrol.dto;

public class DeptNameDTO {
    public String id;
    public String code;
    public String name;
    public String jigouName;
}
