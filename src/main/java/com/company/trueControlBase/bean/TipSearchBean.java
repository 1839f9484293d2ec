/*
 * Gson target for the query part of a response. Each top-level key names one query and maps to a
 * bean; every wrapper class defined here holds a single list under the same key, carrying that
 * query's rows. One type can serve several keys, as BillBean does for three of them. CalculateBean
 * is also reused by TipAddBean under a different key, so changing a nested class here affects both
 * responses.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 查询到信息
 */

public class TipSearchBean implements Serializable {
    /**
     * Dotted keys are matched as whole literal names, not as nested paths.
     */
    @SerializedName("NK.Standard.Bill")
    public BillBean billBean;
    @SerializedName("NK.Travel.CityDefault")
    public CityDefaultBean cityDefaultBean;
    @SerializedName("NK.ExpensesItem.Base")
    public ExpensesItem expensesItem;
    @SerializedName("NK.关联单据")
    public RelateBean relateBean;
    @SerializedName("SAP.WF.SubmitKeys")
    public SubmitBean submitBean;
    @SerializedName("我的制单部门")
    public DeptBean deptBean;
    /**
     * Shares the BillBean type with billBean and noticeBean; only the JSON key tells the three
     * apart.
     */
    @SerializedName("SAP.WF.Attachment")
    public BillBean attachment;
    @SerializedName("NK.Travel.Type")
    public TravelBean travelBean;
    @SerializedName("NK.Standard.Calculate")
    public CalculateBean calculateBean;
    @SerializedName("NK.Standard.Notice")
    public BillBean noticeBean;

    public static class CityDefaultBean implements Serializable {
        @SerializedName("数据")
        public List<CityDefaultBean2> cityDefaultBean2s;
        public static class CityDefaultBean2 implements Serializable {
            @SerializedName("主键")
            public String id;
            @SerializedName("编码")
            public String code;
            /**
             * realName and name are filled from two different keys, so the field names alone do
             * not say which text each holds.
             */
            @SerializedName("名称")
            public String realName;
            @SerializedName("全称")
            public String name;
            @SerializedName("标准1")
            public String bz1;
            @SerializedName("标准2")
            public String bz2;
            @SerializedName("标准3")
            public String bz3;
            @SerializedName("标准4")
            public String bz4;
            @SerializedName("标准5")
            public String bz5;
            @SerializedName("交通工具")
            public String gongju;
            /**
             * bz7 takes its own key and is not part of the numbered run of fields above it.
             */
            @SerializedName("包干标准")
            public String bz7;
        }
    }

    public static class CalculateBean implements Serializable {
        @SerializedName("数据")
        public List<CalculateBean2> calculateBean2;

        /**
         * One row per element with its limits and expression text; maxNum and defaultNum stay
         * Strings as received, so comparing them needs parsing first.
         */
        public static class CalculateBean2 implements Serializable {
            @SerializedName("名称")
            public String name;
            @SerializedName("主键")
            public String id;
            @SerializedName("要素值")
            public String yaosuZhi;
            @SerializedName("选项名称")
            public String optName;
            @SerializedName("金额标识")
            public String moneyBiaoshi;
            @SerializedName("对象主键")
            public String objId;
            @SerializedName("单据主键")
            public String tipId;
            @SerializedName("要素主键")
            public String yaosuId;
            @SerializedName("最大值")
            public String maxNum;
            @SerializedName("数据类型")
            public String shuType;
            @SerializedName("默认值")
            public String defaultNum;
            @SerializedName("填写选项")
            public String option;
            @SerializedName("表达式")
            public String biaodashi;

            @SerializedName("支出事项")
            public String zhichuName;
            @SerializedName("表达式2")
            public String biaodashi2;
            @SerializedName("编号")
            public String bianhao;

            /**
             * Unannotated float, so Gson reads a key literally named money. When that key is
             * absent it stays 0.0f, because Gson builds the object through its no-arg constructor.
             */
            public float money;

        }
    }

    /**
     * Each row pairs one name with its standard text, and both stay Strings.
     */
    public static class TravelBean implements Serializable {
        @SerializedName("数据")
        public List<TravelBean2> travelBean2;

        public static class TravelBean2 implements Serializable {
            @SerializedName("交通工具")
            public String name;
            @SerializedName("交通标准")
            public String biaozhun;
        }
    }

    public static class DeptBean implements Serializable {
        @SerializedName("数据")
        public List<DeptBean2> deptBean2;

        public static class DeptBean2 implements Serializable {
            @SerializedName("名称")
            public String name;
            @SerializedName("主键")
            public String id;
            @SerializedName("机构主键")
            public String danweiId;
            @SerializedName("机构名称")
            public String danweiName;
        }
    }

    public static class SubmitBean implements Serializable {
        @SerializedName("数据")
        public List<SubmitBean2> submitBean2;

        /**
         * Each row pairs a received name with a local boolean that sits outside the keyed data.
         */
        public static class SubmitBean2 implements Serializable {
            @SerializedName("名称")
            public String name;
            /**
             * The initializer runs because Gson constructs through the no-arg constructor, so the
             * flag starts false. It has no annotation and changes only if the payload carries an
             * isCheck key or code sets it.
             */
            public boolean isCheck = false;
        }
    }

    public static class RelateBean implements Serializable {
        @SerializedName("数据")
        public List<RelateBean2> relateBean2;

        public static class RelateBean2 implements Serializable {
            @SerializedName("名称")
            public String name;
            @SerializedName("编码")
            public String code;
            @SerializedName("主键")
            public String id;
            @SerializedName("标识")
            public String biaoshi;
            @SerializedName("日期")
            public String date;
            /**
             * tip comes from its own key, separate from biaoshi and code, so the three identifiers
             * can differ per row.
             */
            @SerializedName("标记")
            public String tip;
            @SerializedName("金额")
            public String money;
        }
    }

    public static class ExpensesItem implements Serializable {
        @SerializedName("数据")
        public List<ExpensesItem2> expensesItem2;

        public static class ExpensesItem2 implements Serializable {
            @SerializedName("名称")
            public String name;
            @SerializedName("费用主键")
            public String feiId;

            @SerializedName("全称")
            public String allName;
            /**
             * extraMoney, useMoney and totalMoney are Strings as received; any sum or difference
             * across them needs parsing first.
             */
            @SerializedName("当前余额")
            public String extraMoney;
            @SerializedName("已用金额")
            public String useMoney;
            @SerializedName("总计金额")
            public String totalMoney;
            @SerializedName("归口部门")
            public String deptName;
            @SerializedName("机构主键")
            public String jigouId;
            /**
             * The key matches the field name, unlike the keys around it.
             */
            @SerializedName("flag")
            public String flag;
            @SerializedName("资产标识")
            public String zichanBiao;
            /**
             * fatherId and objfatherId come from different keys, giving each row two separate
             * parent links.
             */
            @SerializedName("上级主键")
            public String fatherId;
            @SerializedName("计算状态")
            public String jisuanState;

            @SerializedName("定点供应商分类")
            public String gongName;
            @SerializedName("定点供应商分类主键")
            public String gongId;
            @SerializedName("备注")
            public String memo;
            @SerializedName("金额")
            public String money;
            @SerializedName("附加模版")
            public String fujiaMo;
            @SerializedName("附加模板主键")
            public String moId;
            @SerializedName("分类主键")
            public String typeId;
            @SerializedName("分类名称")
            public String typeName;
            @SerializedName("分类编码")
            public String typeCode;

            @SerializedName("对象上级主键")
            public String objfatherId;
        }
    }


}
