/*
 * Maps one row of an attachment list: id, document id, code, name, file name, date, author, memo
 * and biaoqian.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FujianBean implements Serializable {
    @SerializedName("主键")
    public String id;
    @SerializedName("单据主键")
    public String tipId;
    /**
     * 编码 is read into tipCode, the same field name FileBean uses.
     */
    @SerializedName("编码")
    public String tipCode;
    @SerializedName("名称")
    public String name;
    @SerializedName("文件名")
    public String fileName;
    @SerializedName("编制日期")
    public String date;
    @SerializedName("编制人")
    public String person;
    @SerializedName("备注")
    public String memo;
    @SerializedName("标签")
    public String biaoqian;
}
