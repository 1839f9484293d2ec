/*
 * Maps a 数据 list of rows, each tied to a document, with name, code, two flag strings, a submit
 * option and a memo.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FenduanBean implements Serializable {
    @SerializedName("数据")
    public List<FenduanEntity> fenduanEntities;

    public static class FenduanEntity implements Serializable {
        @SerializedName("主键")
        public String id;
        @SerializedName("单据主键")
        public String tipId;
        @SerializedName("名称")
        public String name;
        @SerializedName("编码")
        public String code;
        @SerializedName("标识")
        public String biaoshi;
        @SerializedName("标识2")
        public String biaoshi2;
        @SerializedName("提交选项")
        public String choose;
        @SerializedName("备注")
        public String memo;
        /**
         * No annotation and no initial value, so this stays null until filled, unlike
         * BillBean.Bill which starts with an empty list.
         */
        public List<FujianBean> fujians;
    }
}
