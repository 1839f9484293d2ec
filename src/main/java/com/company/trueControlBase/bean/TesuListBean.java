/*
 * Gson target for a list of rows in which each row can hold child rows of the same type, so one
 * payload can form a tree.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TesuListBean implements Serializable{

    public List<TesuListEntity> rows;

    public static class TesuListEntity implements Serializable{
        @SerializedName("主键")
        public String id;
        @SerializedName("上级主键")
        public String fatherId;
        @SerializedName("编码")
        public String code;
        @SerializedName("内容")
        public String content;
        @SerializedName("类型")
        public String type;
        @SerializedName("数据")
        public String data;
        /**
         * Unannotated, so Gson fills it from a key literally named tesuEv; as an Object it takes
         * whatever JSON shape arrives, such as a map, list, Double or String.
         */
        public Object tesuEv;
        public String formula;
        public List<TesuListEntity> children;

        @SerializedName("文本")
        public String txt;//保存文本信息

    }
}
