/*
 * Gson reads the data list into PlanByExpensesItem rows. One flat row can carry several amount
 * families at once: jinjiKemu, lie, plan and zb totals with used and remaining figures, along with
 * fei, fenlei, caigou, kemu, zhibiao and machine keys and names. Every amount is a String, so
 * callers parse before doing arithmetic. A row may have only some families filled, and the rest
 * stay null.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PlanByExpensesItemBean implements Serializable {

    @SerializedName("数据")
    public List<PlanByExpensesItem> plans;


    public static class PlanByExpensesItem implements Serializable {
        //经济科目餘额
        @SerializedName("经济科目余额")
        public String extraMoney;

        //经济科目名称
        @SerializedName("经济科目名称")
        public String jinjiKemuName;

        //经济科目总额
        @SerializedName("经济科目总额")
        public String totalMoney;

        //经济科目主键
        @SerializedName("经济科目主键")
        public String jinjiKemuId;


        /**
         * On read, either the shorter key or the alternate key sets useMoney; for example, the
         * alternate key with "120" yields useMoney "120". On write, Gson uses only the first key,
         * so a round trip renames it.
         */
        @SerializedName(value = "经济科目已用额", alternate = {"经济科目已用金额"})
        public String useMoney;

        @SerializedName("名称")
        public String lieName;

        @SerializedName("总额")
        public String lieTotalMoney;

        @SerializedName("已用金额")
        public String lieUseMoney;

        @SerializedName("余额")
        public String lieExtraMoney;

        @SerializedName("预支标识")
        public String yuzhiStatus;

        @SerializedName("备注")
        public String memo;

        @SerializedName("计划余额")
        public String planExtraMoney;
        //计划主键
        @SerializedName("计划主键")
        public String planId;

        @SerializedName("计划名称")
        public String planName;

        @SerializedName("计划总额")
        public String planTotalMoney;

        @SerializedName("计划已用额")
        public String planUseMoney;

        @SerializedName("计划数量")
        public String planNum;

        @SerializedName("计划单价")
        public String planDanjia;

        @SerializedName("当年支付金额")
        public String nowYearPayMoney;

        @SerializedName("一级费用主键")
        public String oneFeiId;

        @SerializedName("当前余额")
        public String lieNowExtraMoney;

        @SerializedName("设备主键")
        public String machineId;

        @SerializedName("设备名称")
        public String machineName;

        @SerializedName("采购类型名称")
        public String caigouLeixingName;

        @SerializedName("采购目录主键")
        public String caigouId;

        @SerializedName("明细主键")
        public String mingxiId;

        @SerializedName("指标总额")
        public String zbTotalMoney;

        @SerializedName("指标已用额")
        public String zbUseMoney;

        @SerializedName("指标余额")
        public String zbExtraMoney;
        //费用主键
        @SerializedName("费用主键")
        public String feiId;

        //费用名称
        @SerializedName("费用名称")
        public String feiName;

        //分类主键
        @SerializedName("分类主键")
        public String fenleiId;

        //分类名称
        @SerializedName("分类名称")
        public String fenleiName;

        @SerializedName("采购分类名称")
        public String caigouTypeName;

        @SerializedName("采购分类主键")
        public String caigouTypeId;

        @SerializedName("科目名称")
        public String kemuName;

        @SerializedName("科目项目")
        public String kemuProject;

        /**
         * Follows the same pattern: zhibiaoName accepts either key on read and is written under
         * the first one.
         */
        @SerializedName(value = "指标名称", alternate = {"内部指标名称"})
        public String zhibiaoName;
        @SerializedName("科目类型标识")
        public String kemuType;

        @SerializedName("科目主键")
        public String kemuId;

        @SerializedName("指标主键")
        public String zhibiaoId;

        @SerializedName("采购目录名称")
        public String caigouName;

        @SerializedName("采购类型主键")
        public String caigouLeixingId;

        /**
         * The capitalised Id binds the row's own key and is separate from the many
         * feature-specific id fields above.
         */
        @SerializedName("主键")
        public String Id;

        /**
         * Starts as the text "0", so a missing money key still parses to zero instead of leaving
         * null.
         */
        @SerializedName("金额")
        public String money = "0";

        //选中事件
        public boolean isChecked = false;

        /**
         * isPlanChecked and zhichuName have no annotation; they are matched by field name and
         * default to false and null.
         */
        public boolean isPlanChecked = false;
        public String zhichuName;
    }
}
