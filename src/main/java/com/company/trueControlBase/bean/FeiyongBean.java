/*
 * Maps a 数据 list of fee rows; each row links to its document, its parent and object parent, a
 * template, a supplier category and a supplier, and carries amount, balance and used amount as
 * strings. Rows also hold state that no Chinese key fills: check and open flags, a raw response
 * string, child rows forming a tree, and two plan sets.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 项目-名称
 */
public class FeiyongBean implements Serializable {
    @SerializedName("数据")
    public List<FeiyongEntity> feiyongEntities;

    public static class FeiyongEntity implements Serializable {
        @SerializedName("主键")
        public String id;
        @SerializedName("单据主键")
        public String tipId;
        @SerializedName("对象上级主键")
        public String objfatherId;
        @SerializedName("上级主键")
        public String fatherId;
        /**
         * 附加模板主键 here and 附加模版主键 below differ by one character and go to moErrorId and moId
         * respectively.
         */
        @SerializedName("附加模板主键")
        public String moErrorId;
        @SerializedName("附加模版")
        public String moName;
        @SerializedName("定点供应商分类")
        public String gongName;
        @SerializedName("定点供应商分类主键")
        public String gongTypeId;
        @SerializedName("定点供应商主键")
        public String gongId;
        @SerializedName("费用主键")
        public String feiId;
        @SerializedName("附加模版主键")
        public String moId;
        @SerializedName("名称")
        public String name;
        @SerializedName("计算状态")
        public String jisuan;
        @SerializedName("金额")
        public String money;
        @SerializedName("当前余额")
        public String extraMoney;
        /**
         * Starts as "0", so a row without the 已用金额 key still gives a parseable number.
         */
        @SerializedName("已用金额")
        public String useMoney="0";

        @SerializedName("备注")
        public String memo;
        public boolean isChecked;
        public boolean isOpen;
        public String responseJson;
        public List<FeiyongEntity> children;
        public PlanByExpensesItemBean planBeans;
        public PlanByExpensesItemBean yusuanBeans;
    }
}
