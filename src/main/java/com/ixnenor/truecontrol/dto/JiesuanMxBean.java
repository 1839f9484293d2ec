/*
 * Wraps a list of settlement detail entries for Gson. Each entry maps JSON keys written in Chinese
 * onto field names through @SerializedName, so the JSON must use exactly those keys, and any key
 * that does not match leaves its field null.
 */
package com.ixnenor.truecontrol.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JiesuanMxBean {
    public List<JiesuanMxEntity> jiesuanMxEntities;
    /**
     * Static nested, so Gson can create entries without an outer instance. Only the entry, not the
     * outer bean, implements Serializable.
     */
    public static class JiesuanMxEntity implements Serializable {
        @SerializedName("卡号")
        public String card;
        @SerializedName("消费日期")
        public String date;
        @SerializedName("单位")
        public String dept;
        @SerializedName("方式")
        public String fangshi;
        @SerializedName("开户行")
        public String hang;
        @SerializedName("主键")
        public String id;
        @SerializedName("身份证号码")
        public String idcard;
        @SerializedName("交易号")
        public String jiaoyi;
        @SerializedName("联系人")
        public String lianxiRen;
        @SerializedName("备注")
        public String memo;
        @SerializedName("金额")
        public String money;
        /**
         * money1 and money2 read keys that differ from the money key only by a trailing digit. All
         * three amounts stay strings exactly as they arrive in the JSON.
         */
        @SerializedName("金额1")
        public String money1;
        @SerializedName("金额2")
        public String money2;
        @SerializedName("名称")
        public String name;
        @SerializedName("电话号码")
        public String phone;
        @SerializedName("商户")
        public String shanghu;
        @SerializedName("开户行号")
        public String hangNum; //开户行号
        @SerializedName("单据主键")
        public String tipId; //单据主键
    }
}
