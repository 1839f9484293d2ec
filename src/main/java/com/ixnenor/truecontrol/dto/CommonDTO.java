/*
 * Generic row of six unnamed text slots plus id and baoId; callers decide what each slot means.
 */
package com.ixnenor.truecontrol.dto;

public class CommonDTO {
    public String id;
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    public String text5;
    public String text6;
    public String baoId;
}
