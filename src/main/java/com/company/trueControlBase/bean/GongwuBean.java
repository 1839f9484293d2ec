/*
 * Maps a paged reply of total and rows, each row with id, name, code, two sets of card number,
 * bank and bank number, and a person id.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GongwuBean implements Serializable {
    public String total;
    public List<GongwuEntity> rows;

    public static class GongwuEntity implements Serializable {
        @SerializedName("主键")
        public String id;
        @SerializedName("名称")
        public String name;
        /**
         * date, state and jiaoyiNum have no annotation, so Gson fills them only from keys of those
         * names.
         */
        public String date;
        @SerializedName("编码")
        public String code;
        @SerializedName("工资卡号")
        public String gongziCard;
        @SerializedName("工资卡开户行")
        public String gongziHang;
        @SerializedName("工资卡开户行号")
        public String gongziHangCard;
        @SerializedName("公务卡号")
        public String gongwuCard;
        @SerializedName("公务卡开户行")
        public String gongwuHang;
        @SerializedName("公务卡开户行号")
        public String gongwuHangCard;
        @SerializedName("人员主键")
        public String personId;
        public String state;
        public String jiaoyiNum;
        /**
         * Unlike the other fields this is a float, not a string; it starts at 0 and keeps that
         * value when no money key is present.
         */
        public float money = 0;
        /**
         * Selection flag, false by default.
         */
        public boolean isChecked = false;
    }
}
