/*
 * Maps a document detail response: the top-level key 文档 holds a return string, a query part, a
 * workflow part, a user part and a 列表 block. The 列表 block gathers one sub-list per related table,
 * each under a key ending in .列表, and the wrapper types defined here hold their rows under 数据.
 * Several keys share one row type: 基础版申请单.列表, 基础版借款单.列表 and 基础版报销单.列表 all use ApplyDetailEntity2,
 * while 差旅行程单.列表 and 差旅行程单城市.列表 both use CityBean. Which field is non-null tells the tables apart,
 * and keys missing from a response leave their fields null.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ApplyDetailBean implements Serializable {
    @SerializedName("文档")
    public ApplyDetailEntity data;

    public static class ApplyDetailEntity implements Serializable {
        @SerializedName("返回")
        public String ret;
        @SerializedName("列表")
        public ApplyDetailEntity1 applyDetailEntity1;
        @SerializedName("查询")
        public TipSearchBean searchBean;
        @SerializedName("工作流")
        public WorkBean workBean;
        @SerializedName("用户")
        public TipUserBean userBean;

        public static class ApplyDetailEntity1 implements Serializable {
            @SerializedName("差旅行程单.列表")
            public CityBean xingcs;
            @SerializedName("差旅行程单人员.列表")
            public PersonBean personBean;
            /**
             * Reuses a nested type of TipSearchBean for these rows rather than a type of its own.
             */
            @SerializedName("支出事项要素.列表")
            public TipSearchBean.CalculateBean calculateBeans;
            @SerializedName("单据供应商.列表")
            public ChooseGongBean gongBeans;
            @SerializedName("基础版申请单.列表")
            public ApplyDetailEntity2 applyDetailEntity2;
            @SerializedName("枚举数据集.列表")
            public TipListEntity3 tipAdd2;
            @SerializedName("单据结算明细.列表")
            public JiesuanMxBean jiesuanMxBean;
            @SerializedName("附件.列表")
            public ApplyFujianBean applyFujianBean;
            @SerializedName("基础版借款单.列表")
            public ApplyDetailEntity2 applyDetailEntity3;
            @SerializedName("基础版报销单.列表")
            public ApplyDetailEntity2 applyDetailEntity4;
            @SerializedName("基础版报销单费用.列表")
            public FeiyongBean feiyongs;
            @SerializedName("基础版报销单结算.列表")
            public JiesuanBean jiesuanBean;
            @SerializedName("差旅行程单城市.列表")
            public CityBean cityBean;
            @SerializedName("对象扩展分段提醒运行时.列表")
            public FenduanBean fenduanBean;
            @SerializedName("单据必传附件.列表")
            public BillBean attachment;

            /**
             * Each row is a JichuBean, whichever of the three lists it came from.
             */
            public static class ApplyDetailEntity2 implements Serializable {
                @SerializedName("数据")
                public List<JichuBean> jichuBeans;
            }

            public static class ApplyFujianBean implements Serializable {
                @SerializedName("数据")
                public List<FujianBean> fujianBeans;
            }

            /**
             * Rows under 枚举数据集.列表 are read as FeeTypeBean entries.
             */
            public static class TipListEntity3 implements Serializable {
                @SerializedName("数据")
                public List<FeeTypeBean> tipAdd3;
            }
        }
    }
}
