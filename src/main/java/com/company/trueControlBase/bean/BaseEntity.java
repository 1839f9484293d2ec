/*
 * Holds a numeric code and message, where only code 200 counts as success.
 */
package com.company.trueControlBase.bean;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    public int code;
    public String msg;
    /**
     * 是否成功
     */
    public  boolean succeed(){
        // A response without a code key leaves code at 0, so this returns false.
        return 200==code;
    };
}
