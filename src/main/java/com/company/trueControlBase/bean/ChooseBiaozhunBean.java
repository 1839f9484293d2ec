/*
 * Maps a 数据 list of items, each with its own id, a parent id, an object id, code, name, year and a
 * value.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 标准实体类
 */
public class ChooseBiaozhunBean implements Serializable {
    @SerializedName("数据")
    public List<ChooseBiaozhunEntity> datas;

    public static class ChooseBiaozhunEntity implements Serializable {
        @SerializedName("对象主键")
        public String objId;
        @SerializedName("上级主键")
        public String fatherId;
        @SerializedName("主键")
        public String id;
        @SerializedName("编码")
        public String code;
        @SerializedName("名称")
        public String name;
        @SerializedName("年度")
        public String year;
        /**
         * The 值 key is read into money as a string, so it must be parsed before any arithmetic.
         */
        @SerializedName("值")
        public String money;
        /**
         * Selection state kept on the item; it starts false unless a key named isCheck sets it.
         */
        public boolean isCheck = false;
    }
}
