/*
 * Menu entry pairing a jigouId with a display name.
 */
package com.ixnenor.truecontrol.dto;

public class HaocaiMenuDTO {
    public String jigouId;
    public String name;
}
