/*
 * Gson model holding a list of entries under a single JSON key; each entry maps five annotated
 * keys onto String fields.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

// 预算指标
public class ZhibiaoBean implements Serializable {

    @SerializedName("数据")
    public List<ZhibiaoEntity> zhibiaos;

    public static class ZhibiaoEntity implements Serializable {
        /**
         * text1 has no annotation, so Gson only overwrites this label when the JSON carries a key
         * literally named text1. Otherwise the initializer value survives, because the implicit
         * no-arg constructor runs.
         */
        public String text1="预算指标";
        @SerializedName("指标主键")
        public String text;
        @SerializedName("费用主键")
        public String text0;
        @SerializedName("名称")
        public String text2;
        /**
         * Amounts stay Strings, so no numeric parsing or rounding happens on load.
         */
        @SerializedName("已用金额")
        public String text3;
        @SerializedName("当前余额")
        public String text4;
        @SerializedName("余额")
        public String text5;

    }


}
