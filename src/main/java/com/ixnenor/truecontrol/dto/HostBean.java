/*
 * Selectable name/host pair; checked starts false.
 */
package com.ixnenor.truecontrol.dto;

public class HostBean {
    public String name;
    public String host;
    public boolean checked;
}
