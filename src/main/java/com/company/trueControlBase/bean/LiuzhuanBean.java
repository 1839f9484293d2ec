/*
 * Gson fills one record per JSON object: node id and name, two time strings, a state, the pending
 * person, opinion text and two signature fields.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiuzhuanBean implements Serializable {
    @SerializedName("主键")
    public String id;
    @SerializedName("节点主键")
    public String jieId;
    @SerializedName("节点名称")
    public String jieName;
    @SerializedName("处理时间")
    public String time;
    @SerializedName("状态")
    public String state;
    @SerializedName("流转日期")
    public String date;
    @SerializedName("待审批人")
    public String daiPerson;
    @SerializedName("审批要素")
    public String yaosu;
    @SerializedName("用户")
    public String person;
    @SerializedName("其他意见")
    public String yijian;
    @SerializedName("签名")
    public String image;
    /**
     * Bound to a different key from image, so the two signature fields can hold different values
     * and must be read separately.
     */
    @SerializedName("签名图片")
    public String imageBase64;
}
