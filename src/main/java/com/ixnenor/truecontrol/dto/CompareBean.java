/*
 * Selectable id/name pair; isChecked starts false for each new instance.
 */
package com.ixnenor.truecontrol.dto;

public class CompareBean {
    public String id;
    public String name;
    public boolean isChecked = false;
}
