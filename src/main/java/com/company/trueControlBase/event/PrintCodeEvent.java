/*
 * Serializable holder for code, bxPerson, deptName and num.
 */
package com.company.trueControlBase.event;

import java.io.Serializable;

/**
 * 打印二维码,编号
 */

public class PrintCodeEvent implements Serializable {
    public String code;
    public String bxPerson;
    public String deptName;
    public int num;
}
