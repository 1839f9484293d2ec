/*
 * Gson reads the list under the data key into JiesuanMxEntity rows. Each row carries payee,
 * contact, bank and card details plus three amount strings, and is linked to its parent document
 * through tipId.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JiesuanMxBean implements Serializable {
    @SerializedName("数据")
    public List<JiesuanMxEntity> jiesuanMxEntities;

    public static class JiesuanMxEntity implements Serializable {
        @SerializedName("主键")
        public String id;

        @SerializedName("单据主键")
        public String tipId;

        @SerializedName("人员主键")
        public String personId;

        @SerializedName("名称")
        public String name;

        @SerializedName("联系人")
        public String lianxiRen;

        @SerializedName("电话号码")
        public String phone;

        @SerializedName("商户")
        public String shanghu;

        @SerializedName("交易号")
        public String jiaoyi;

        /**
         * Identity and card numbers are held as plain strings, which keeps leading zeros and long
         * digit runs intact.
         */
        @SerializedName("身份证号码")
        public String idcard;

        @SerializedName("单位")
        public String dept;

        @SerializedName("开户行")
        public String hang;

        @SerializedName("开户行号")
        public String hangNum;

        @SerializedName("卡号")
        public String card;

        /**
         * money, money1 and money2 map to three distinct keys and are kept as text. Nothing here
         * ties them together, so any total must be computed by the caller after parsing.
         */
        @SerializedName("金额")
        public String money;

        @SerializedName("金额1")
        public String money1;

        @SerializedName("金额2")
        public String money2;

        @SerializedName("方式")
        public String fangshi;

        @SerializedName("备注")
        public String memo;

        @SerializedName("消费日期")
        public String date;
    }
}
