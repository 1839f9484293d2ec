/*
 * Gson fills this flat record from one JSON object, one field per Chinese key. Every value is kept
 * as a String, including money, dates and counts such as fujianNum, so callers must parse them
 * before doing arithmetic or comparing dates.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JichuBean implements Serializable {
    @SerializedName("主键")
    public String id;

    @SerializedName("名称")
    public String name;

    @SerializedName("编码")
    public String code;

    /**
     * Holds the key of a related application record. This field, yuanTipId and loanId carry ids
     * that point at other records rather than data of this one.
     */
    @SerializedName("申请单主键")
    public String applyId;

    @SerializedName("费用类型主键")
    public String typeId;

    @SerializedName("费用类型名称")
    public String typeName;

    @SerializedName("模板标识")
    public String mobanStatus;

    @SerializedName("部门主键")
    public String deptId;

    @SerializedName("部门名称")
    public String deptName;

    @SerializedName("机构主键")
    public String danweiId;

    @SerializedName("机构名称")
    public String danweiName;

    @SerializedName("机构年度主键")
    public String yearId;

    /**
     * The four travel fields keep the person, the purpose and the start and end dates as text,
     * exactly as the server sends them.
     */
    @SerializedName("出差人员")
    public String travelPerson;

    @SerializedName("出差目的")
    public String travelMudi;

    @SerializedName("出差开始日期")
    public String travelStartDate;

    @SerializedName("出差结束日期")
    public String travelEndDate;
    @SerializedName("编制人")
    public String person;

    @SerializedName("编制人主键")
    public String personId;

    @SerializedName("编制日期")
    public String personDate;

    @SerializedName("金额")
    public String money;

    @SerializedName("内容")
    public String content;

    @SerializedName("内容2")
    public String content2;

    @SerializedName("内容3")
    public String content3;

    @SerializedName("附件数量")
    public String fujianNum;

    @SerializedName("报销人")
    public String bxPerson;

    @SerializedName("报销人主键")
    public String bxPersonId;

    @SerializedName("电话号码")
    public String phone;

    @SerializedName("源单主键")
    public String yuanTipId;

    /**
     * Three warning values, each bound to its own key; their content is not interpreted in this
     * class.
     */
    @SerializedName("采购预警")
    public String cgError;

    @SerializedName("报销预警")
    public String bxError;

    @SerializedName("呈批预警")
    public String cpError;

    /**
     * The workflow fields hold the process key, the current step name, the process state and the
     * step date, all as received.
     */
    @SerializedName("流程主键")
    public String liuId;

    @SerializedName("步骤名称")
    public String buzouName;

    @SerializedName("流程状态")
    public String liuState;

    @SerializedName("步骤日期")
    public String buzouDate;

    @SerializedName("订票状态")
    public String ticketStatus;

    @SerializedName("借款单主键")
    public String loanId;
}
