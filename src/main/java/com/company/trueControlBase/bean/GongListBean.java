/*
 * Maps a 文档 response that can hold supplier rows in two places: under the query key
 * NK.FixedSupplier and under the list key 定点供应商.列表, both as ChooseGongBean. The list part can also
 * carry a 对象扩展要素选项.列表 set read as ChooseBiaozhunBean.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GongListBean implements Serializable {
    @SerializedName("文档")
    public GongListBean1 doc;

    public static class GongListBean1 implements Serializable {
        @SerializedName("返回")
        public String ret;
        @SerializedName("查询")
        public SearchBean search;
        @SerializedName("列表")
        public GongListBean2 list;

        public static class SearchBean implements Serializable {
            @SerializedName("NK.FixedSupplier")
            public ChooseGongBean gongBean;
        }

        public static class GongListBean2 implements Serializable {
            @SerializedName("定点供应商.列表")
            public ChooseGongBean gongBean;
            @SerializedName("对象扩展要素选项.列表")
            public ChooseBiaozhunBean biaozhunBean;
        }
    }
}
