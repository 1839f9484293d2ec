/*
 * Maps a 数据 list of supplier rows with id, name, code, category id, phone, contact and address,
 * plus the document, supplier and fee ids that tie a row to a bill.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 供应商实体类
 */
public class ChooseGongBean implements Serializable {
    @SerializedName("数据")
    public List<ChooseGongEntity> datas;

    public static class ChooseGongEntity  implements Serializable {
        @SerializedName("主键")
        public String id;
        @SerializedName("名称")
        public String name;
        @SerializedName("编码")
        public String code;
        @SerializedName("分类主键")
        public String fenId;
        @SerializedName("电话号码")
        public String phone;
        @SerializedName("联系人")
        public String person;
        @SerializedName("地址")
        public String addr;
        @SerializedName("单据主键")
        public String tipId;
        @SerializedName("供应商主键")
        public String gongId;
        @SerializedName("费用主键")
        public String feiId;
        /**
         * Selection flag, false by default.
         */
        public boolean isCheck = false;
        /**
         * No annotation, so Gson fills it only from a key spelled uploaId; otherwise it stays
         * null.
         */
        public String uploaId;
    }
}
