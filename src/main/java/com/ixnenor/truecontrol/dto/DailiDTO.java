/*
 * Serializable contact entry with a selection flag; isChecked defaults to false as a primitive.
 */
package com.ixnenor.truecontrol.dto;

import java.io.Serializable;

public class DailiDTO implements Serializable {
    public String id;
    public String code;
    public String name;
    public String phone;
    public String address;
    public String postNumber;
    public boolean isChecked;
}
