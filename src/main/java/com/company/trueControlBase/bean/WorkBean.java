/*
 * Gson data holder whose fields are filled from the JSON keys named in their annotations.
 * BuzouBean is the element type shared by the two step lists and the single current entry. Both
 * classes are Serializable, so they can be put in Intent extras.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WorkBean implements Serializable {


    @SerializedName("流转路径")
    public List<LiuzhuanBean> liuzhuanBeans;
    @SerializedName("返回步骤")
    public List<BuzouBean> listBuzous;
    @SerializedName("退回步骤")
    public List<BuzouBean> backBuzous;
    @SerializedName("当前步骤")
    public BuzouBean buzouBean;

    /**
     * Every field is a String, so Gson leaves any key missing from the JSON as null.
     */
    public static class BuzouBean implements Serializable {
        @SerializedName("主键")
        public String id;
        @SerializedName("编辑标识")
        public String biaoshi;
        @SerializedName("签名")
        public String imageBase64;
        @SerializedName("名称")
        public String name;
        @SerializedName("状态")
        public String state;
        @SerializedName("审批要素")
        public String yaosu;
    }


}
