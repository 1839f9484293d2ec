/*
 * Maps one enumeration entry with id, name, code, status and memo, plus the name and id of the
 * group it belongs to.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeeTypeBean implements Serializable {
    @SerializedName("主键")
    public String id;
    @SerializedName("名称")
    public String name;
    @SerializedName("编码")
    public String code;
    @SerializedName("状态")
    public String status;
    @SerializedName("备注")
    public String memo;

    @SerializedName("组名称")
    public String meiName;
    @SerializedName("枚举组主键")
    public String meiId;
}
