/*
 * Gson target for a document-add response. A root object wraps one entity holding the user block,
 * the query results and many list sections, each bound to its own bean type by a JSON key. clone
 * gives callers an independent deep copy by round-tripping the whole graph through Java
 * serialization, so edits to the copy leave the original untouched.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 单据添加
 */

public class TipAddBean implements Serializable {
    @SerializedName("文档")
    public TipListEntity data;
    /**
     * Overrides Object.clone with a public, covariant version that never calls super.clone, so
     * Cloneable is not needed. Writing this to a byte buffer and reading it back copies every
     * reachable object. Each type reachable from data must implement Serializable, otherwise
     * writeObject throws an IOException, the trace is printed and null is returned, so callers
     * must handle a null copy.
     */
    public TipAddBean clone() {
        TipAddBean copy = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(this);
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            copy = (TipAddBean) ois.readObject();
            baos.close();
            oos.close();
            bais.close();
            ois.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return copy;
    }
    public static class TipListEntity implements Serializable {
        @SerializedName("返回")
        public String ret;

        @SerializedName("用户")
        public TipUserBean userBean;

        @SerializedName("查询")
        public TipSearchBean searchBean;
        @SerializedName("列表")
        public TipListEntity2 tipAdd;
        /**
         * Keys containing dots are matched by Gson as whole literal names, not as paths into
         * nested objects.
         */
        public static class TipListEntity2 implements Serializable{
            @SerializedName("差旅行程单.列表")
            public CityBean xingcs;
            @SerializedName("单据预算科目.列表")
            public PlanByExpensesItemBean yusuans;
            /**
             * Gson accepts either key when reading and fills this one field with it, but writes
             * only the value key when serializing.
             */
            @SerializedName(value = "基础版申请单.列表", alternate = "基础版申请变更单.列表")
            public ApplyDetailBean.ApplyDetailEntity.ApplyDetailEntity1.ApplyDetailEntity2 applyDetailEntity2;
            @SerializedName("基础版借款单.列表")
            public ApplyDetailBean.ApplyDetailEntity.ApplyDetailEntity1.ApplyDetailEntity2 applyDetailEntity3;
            @SerializedName("基础版报销单.列表")
            public ApplyDetailBean.ApplyDetailEntity.ApplyDetailEntity1.ApplyDetailEntity2 applyDetailEntity4;
            @SerializedName("对象扩展分段提醒运行时.列表")
            public FenduanBean fenduanBean;
            @SerializedName("对象扩展要素选项.列表")
            public ChooseBiaozhunBean biaozhunBean;

            /**
             * Here alternate is listed before value, the reverse of the field above, yet
             * serialization still writes the key named by value.
             */
            @SerializedName(alternate = "基础版报销单指标.列表", value = "单据指标.列表")
            public PlanByExpensesItemBean zhibiaos;


            @SerializedName("基础版报销单费用.列表")
            public FeiyongBean feiyongs;
            @SerializedName("支出事项要素.列表")
            public TipSearchBean.CalculateBean calculateBeans;
            @SerializedName("基础版报销单结算.列表")
            public JiesuanBean jiesuanBean;
            @SerializedName("结算方式.可用")
            public JiesuanTypeBean jiesuan;
            @SerializedName("附件.列表")
            public ApplyDetailBean.ApplyDetailEntity.ApplyDetailEntity1.ApplyFujianBean applyFujianBean;
            @SerializedName("单据特殊单据.列表")
            public TesuBean tesuBeans;
            @SerializedName("差旅行程单城市.列表")
            public CityBean cityBean;
            /**
             * Unlike cityBean, this key is bound straight to a list of entries rather than to a
             * wrapper bean.
             */
            @SerializedName("差旅行程单城市")
            public List<CityBean.CityEntity> cityEntities;
            @SerializedName("差旅行程单")
            public List<CityBean.CityEntity> chalvEntities;
            @SerializedName("差旅行程单人员.列表")
            public PersonBean personBean;
            @SerializedName("差旅行程单人员")
            public List<PersonBean.PersonEntity> personEntities;

            @SerializedName("文档模版运行时.列表")
            public MobanBean mobanBean;
            @SerializedName("单据必传附件.列表")
            public BillBean attachment;
            @SerializedName("枚举数据集.列表")
            public TipListEntity3 tipAdd2;
            public static class TipListEntity3 implements Serializable{
                @SerializedName("数据")
                public List<FeeTypeBean> tipAdd3;

            }
            @SerializedName("单据计划.列表")
            public PlanByExpensesItemBean plans;
            @SerializedName("单据供应商.列表")
            public ChooseGongBean gongBeans;
            @SerializedName("单据结算明细.列表")
            public JiesuanMxBean jiesuanMxBean;
        }




    }
}
