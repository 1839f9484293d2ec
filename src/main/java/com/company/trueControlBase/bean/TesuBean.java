/*
 * Gson reads the data list into TesuEntity rows. The annotated fields come from JSON, while title,
 * names and values are bound only by field name.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TesuBean implements Serializable {
    @SerializedName("数据")
    public List<TesuEntity> datas;

    public static class TesuEntity implements Serializable {
        @SerializedName("主键")
        public String id;

        @SerializedName("单据主键")
        public String tipId;

        @SerializedName("模版主键")
        public String moId;

        @SerializedName("编制日期")
        public String date;

        @SerializedName("标识")
        public String name;

        @SerializedName("内容")
        public String content;

        @SerializedName("编制人")
        public String person;

        /**
         * names and values are two separate lists; any pairing by index is left to the code that
         * fills them.
         */
        public String title;
        public List<String> names;
        public List<String> values;
    }
}
