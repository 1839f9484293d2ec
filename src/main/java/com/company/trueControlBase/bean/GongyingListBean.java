/*
 * Gson fills total and rows from a paged JSON result. Each GongyingListEntity takes its fields
 * from the Chinese keys named in its annotations.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GongyingListBean implements Serializable {

    public String total;
    public List<GongyingListEntity> rows;
    public static class  GongyingListEntity implements Serializable {
        @SerializedName("主键")
        public String id;
        @SerializedName("分类主键")
        public String typeId;
        @SerializedName("名称")
        public String name;
        @SerializedName("编码")
        public String code;
        @SerializedName("法人")
        public String person;
        @SerializedName("联系人")
        public String lianxiRen;
        @SerializedName("电话号码")
        public String phone;
        @SerializedName("地址")
        public String address;
        @SerializedName("银行账号")
        public String yinhangNum;
        @SerializedName("开户银行")
        public String yinhang;
        @SerializedName("消费日期")
        public String date;
        /**
         * Has no SerializedName, so Gson matches it only by the key money; when that key is absent
         * it stays 0.0.
         */
        public float money;

        /**
         * Also bound only by field name, and starts false for each new entity unless the JSON
         * carries an isChecked key.
         */
        public boolean isChecked = false;
    }
}
