/*
 * Related-receipt row that points to other records through tipId and bianTipId, with amount and
 * date kept as strings.
 */
package com.ixnenor.truecontrol.dto;

public class RelateReceiptDTO{
    public String id;  //id
    public String tipId; //相关单据主键号
    public String tipNumber;  //单据编号
    public String type; //单据类型
    public String date;
    public String money;
    public String biaoshi;
    public String payDuan;

    //边表主键
    public String bianTipId;
    public String bianNumber;
}
