/*
 * Gson model for a list under the key rows, whose entries map annotated JSON keys onto mostly
 * String fields. isChecked and money carry no annotation, so they are read from keys named after
 * the fields. When those keys are absent they keep false and 0.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ZhuanjiaBean implements Serializable {

    public List<ZhuanjiaEntity> rows;

    public static class ZhuanjiaEntity implements Serializable {

        /**
         * Not annotated, so a parsed entry starts as false unless the JSON has an isChecked key.
         */
        public boolean isChecked;
        @SerializedName("主键")
        public String id;
        public float money;
        @SerializedName("标识")
        public String biaoshi;
        @SerializedName("编码")
        public String code;
        @SerializedName("名称")
        public String name;
        @SerializedName("身份证号码")
        public String idcard;
        @SerializedName("性别")
        public String sex;
        /**
         * When reading, Gson accepts either the primary key or the alternate. If both appear, the
         * one processed last wins. Writing always uses the primary key.
         */
        @SerializedName(value="电话",alternate = {"电话号码"})
        public String phone;
        @SerializedName("级别序号")
        public String jibieCode;
        @SerializedName("级别主键")
        public String jibieId;
        @SerializedName("级别名称")
        public String jibieName;
        @SerializedName("开户行")
        public String yinhang;
        /**
         * Same rule as phone: the alternate key is honoured only when parsing.
         */
        @SerializedName(value="工作单位",alternate = {"单位"})
        public String work;
        @SerializedName("差旅级别")
        public String cljb;
        @SerializedName("账号")
        public String yinhangNum;
        @SerializedName("地址")
        public String address;
        /**
         * Running totals are kept as Strings, so any arithmetic on them requires the caller to
         * parse them first.
         */
        @SerializedName("累计申请金额")
        public String applyMoney;
        @SerializedName("累计发放金额")
        public String sendMoney;
        @SerializedName("累计已缴税额")
        public String jiaosui;
        @SerializedName("状态")
        public String state;
        @SerializedName("编制人主键")
        public String bzId;
        @SerializedName("备注")
        public String memo;
        @SerializedName("开户行号")
        public String account;


    }


}
