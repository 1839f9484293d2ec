/*
 * Gson binds a paged JSON result into this bean. total keeps the record count as text, and rows
 * holds one GongyingEntity per record. Each entity field is filled from the Chinese key named in
 * its SerializedName annotation.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GongyingBean implements Serializable {
    public String total;
    public List<GongyingEntity> rows;

    public static class GongyingEntity implements Serializable {
        @SerializedName("主键")
        public String id;
        @SerializedName("名称")
        public String name;
        @SerializedName("编码")
        public String code;
        @SerializedName("年度")
        public String year;
        @SerializedName("金额")
        public String money;
        @SerializedName("编制人")
        public String person;
        @SerializedName("定点状态")
        public String state;
    }
}
