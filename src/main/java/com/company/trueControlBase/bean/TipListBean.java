/*
 * Gson target for one row of a document list, mapping each JSON key onto a String field. No value
 * is converted, so amounts, dates and hour counts arrive as text and must be parsed by callers.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 单据列表
 */

public class TipListBean implements Serializable{

    @SerializedName("名称")
    public String name;
    @SerializedName("单据名称")
    public String tipName;
    @SerializedName("主键")
    public String id;
    @SerializedName("单据编码")
    public String biaoshi;
    @SerializedName("编制人")
    public String bianzhiPerson;
    @SerializedName("编制日期")
    public String bianzhiDate;
    @SerializedName("当前步骤")
    public String buzou;
    @SerializedName("流程状态")
    public String liuState;
    @SerializedName("状态")
    public String state;
    @SerializedName("单据类型")
    public String tipType;
    @SerializedName("制单部门")
    public String deptName;
    @SerializedName("编码")
    public String code;
    @SerializedName("内容")
    public String content;
    /**
     * receiptStopTime and receiptStopHour come from two separate keys; neither is derived from the
     * other here.
     */
    @SerializedName("停留时间")
    public String receiptStopTime;
    @SerializedName("停留小时")
    public String receiptStopHour;
    @SerializedName("待审批人")
    public String daiPerson;
    @SerializedName("申请时间")
    public String date;

    @SerializedName("费用类型主键")
    public String feiId;
    @SerializedName("费用类型名称")
    public String feiName;

    @SerializedName("子标识")
    public String childbiaoshi;

    @SerializedName("金额")
    public String money;
    @SerializedName("制单人")
    public String person;

    /**
     * The key matches the field name, so this value comes from an ASCII key, unlike its
     * neighbours.
     */
    @SerializedName("baoxiaoType")
    public String baoxiaoType ;

}
