/*
 * Procurement row in a parent-child list: parentId points upward and hasChild marks rows that have
 * children.
 */
package com.ixnenor.truecontrol.dto;

public class ProcurementDTO  {
    public String id;
    public String parentId;
    public String deptName;
    public String type;
    public String progress;
    public String progressName;
    public String money;
    public boolean hasChild;
    public boolean flag;//是否是当前人、当前单位
}
