/*
 * Maps a 数据 list of rows that several tables share, so fields a table lacks stay null. A row
 * carries ids, code and names, transport fields, six numbered standard and amount pairs plus a
 * lump-sum pair, trip dates and cities, day counts, currency name and rate, and three further
 * amounts. Every value is a string, so numbers must be parsed before arithmetic.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CityBean implements Serializable {
    @SerializedName("数据")
    public List<CityEntity> cityEntities;

    public static class CityEntity implements Serializable {
        /**
         * The three cacheId fields have no annotation, so Gson fills them only from keys of the
         * same names; otherwise they stay null until callers set them.
         */
        public String cacheId;
        public String cacheId2;
        public String cacheId3;
        @SerializedName("主键")
        public String id;
        @SerializedName("单据主键")
        public String tipId;
        @SerializedName("编码")
        public String code;
        /**
         * 名称 goes to realName while 全称 goes to name, so name holds the full name rather than the
         * short one.
         */
        @SerializedName("名称")
        public String realName;
        @SerializedName("标识")
        public String tag;
        @SerializedName("末级标识")
        public String hasChild;
        @SerializedName("全称")
        public String name;

        @SerializedName("交通工具")
        public String jiaotong;
        @SerializedName("交通标准")
        public String jtBz;
        @SerializedName("人员")
        public String person;

        @SerializedName("标准1")
        public String bz1;
        /**
         * Each 标准N key pairs with its 金额N amount, for N from 1 to 6.
         */
        @SerializedName("金额1")
        public String money1;
        @SerializedName("标准2")
        public String bz2;
        @SerializedName("金额2")
        public String money2;
        @SerializedName("标准3")
        public String bz3;
        @SerializedName("金额3")
        public String money3;
        @SerializedName("标准4")
        public String bz4;
        @SerializedName("金额4")
        public String money4;
        @SerializedName("标准5")
        public String bz5;
        @SerializedName("金额5")
        public String money5;
        @SerializedName("标准6")
        public String bz6;
        @SerializedName("金额6")
        public String money6;
        /**
         * 包干标准 pairs with money7 and extends the numbered pairs as the seventh.
         */
        @SerializedName("包干标准")
        public String bz7;
        @SerializedName("金额7")
        public String money7;

        @SerializedName("出发日期")
        public String beginDate;
        /**
         * Gson accepts either 离开日期 or 到达日期 for endDate but writes it back under 离开日期.
         */
        @SerializedName(value = "离开日期", alternate = "到达日期")
        public String endDate;
        @SerializedName("日期")
        public String date;
        @SerializedName("日期2")
        public String date2;
        @SerializedName("出发城市")
        public String beginCity;
        @SerializedName("到达城市")
        public String endCity;

        @SerializedName("因私天数")
        public String yinDay;
        @SerializedName("住宿天数")
        public String liveDay;

        @SerializedName("币种名称")
        public String bizhong;
        @SerializedName("币种汇率")
        public String bizhongHui;

        @SerializedName("金额8")
        public String money8;
        @SerializedName("金额9")
        public String money9;
        @SerializedName("金额10")
        public String money10;
        /**
         * Selection flag, false unless set.
         */
        public boolean isChecked = false;

    }
}
