/*
 * Maps a 数据 list of rows, each tied to a document and an object by id and carrying code, name,
 * content, two flag strings, a submit option, an expression, a warning id and min and max bounds.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BillBean implements Serializable {
    @SerializedName("数据")
    public List<Bill> bills;

    public static class Bill implements Serializable {
        @SerializedName("单据主键")
        public String tipId;
        @SerializedName("对象主键")
        public String obejctId;
        @SerializedName("主键")
        public String id;
        @SerializedName("编码")
        public String code;
        @SerializedName("名称")
        public String name;
        @SerializedName("内容")
        public String content;
        @SerializedName("标识")
        public String type;
        @SerializedName("标识2")
        public String type2;
        @SerializedName("提交选项")
        public String tiChoose;
        @SerializedName("表达式")
        public String biaodashi;
        @SerializedName("预警主键")
        public String yujingId;
        /**
         * Bounds are strings, so callers must parse them before comparing.
         */
        @SerializedName("最大值")
        public String max;
        @SerializedName("最小值")
        public String min;
        @SerializedName("备注")
        public String memo;
        /**
         * Gson fills this only from a key spelled fujians; otherwise it keeps the empty list made
         * here, so FileBean entries can be added without a null check.
         */
        public List<FileBean> fujians = new ArrayList<>();
    }
}
