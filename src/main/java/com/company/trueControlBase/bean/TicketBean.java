/*
 * Gson target for one ticket record in which every value, the amount and both dates included, is
 * kept as a String, so callers parse them before any arithmetic or date comparison.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TicketBean implements Serializable{

    @SerializedName("方式")
    public String type;
    @SerializedName("到达城市")
    public String endCity;
    @SerializedName("金额")
    public String money;
    @SerializedName("出发城市")
    public String startCity;
    @SerializedName("出发日期")
    public String startDate;
    @SerializedName("到达日期")
    public String endDate;
    @SerializedName("部门")
    public String dept;
    @SerializedName("memo")
    public String memo;
    @SerializedName("出行人员")
    public String person;

}
