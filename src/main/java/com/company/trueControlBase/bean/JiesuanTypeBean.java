/*
 * Gson reads the data list into JiesuanTypeBean2 entries that describe the available methods. Each
 * entry also carries an amount and a selection flag that the JSON does not need to supply.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JiesuanTypeBean implements Serializable {

    @SerializedName("数据")
    public List<JiesuanTypeBean2> jiesuanTypeBean2s;

    public static class JiesuanTypeBean2 implements Serializable {
        @SerializedName("主键")
        public String zhujian;

        @SerializedName("结算方式名称")
        public String name;

        @SerializedName("结算方式编码")
        public String code;

        @SerializedName("结算方式标识")
        public String type;

        @SerializedName("结算方式主键")
        public String id;

        /**
         * Unlike the amounts in the other beans, this one is a float. It defaults to 0 when no
         * money key is present, and isCheck likewise defaults to false.
         */
        public float money = 0; //金额
        public boolean isCheck = false;
    }
}
