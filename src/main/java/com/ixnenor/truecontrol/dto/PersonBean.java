/*
 * Serializable person entry with a department id and name, with no behavior.
 */
package com.ixnenor.truecontrol.dto;

import java.io.Serializable;

public class PersonBean implements Serializable {
    public String id;
    public String deptId;
    public String deptName;
    public String name;
    public String jbName;
    public String perId;
    public String sex;
}
