/*
 * Gson reads the data list into PersonEntity rows, each attached to a document by tipId. Several
 * fields have defaults that apply whenever an entity is created without those keys.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class PersonBean implements Serializable {
    @SerializedName("数据")
    public List<PersonEntity> personEntities;

    public static class PersonEntity implements Serializable {
        @SerializedName("主键")
        public String id;

        @SerializedName("单据主键")
        public String tipId;

        /**
         * Each new entity gets a fresh random UUID string here, so entries created locally have
         * distinct biaoshi values. Gson overwrites this value when the key is present.
         */
        @SerializedName("标识")
        public String biaoshi = UUID.randomUUID().toString();
        /**
         * Not annotated, so it is read and written under the key pType, and it starts as "1".
         */
        public String pType = "1";
        @SerializedName("人员主键")
        public String personId;

        @SerializedName("名称")
        public String name;

        @SerializedName("级别名称")
        public String jbName;

        @SerializedName("级别序号")
        public String jbXh;

        @SerializedName("差旅级别")
        public String clJb;

        @SerializedName("性别")
        public String sex;

        @SerializedName("人员类别")
        public String personType;

        @SerializedName("人员状态")
        public String personState;

        @SerializedName("单位")
        public String dept;

        @SerializedName("类别")
        public String type;
        /**
         * position and isChecked are also bound only by field name and default to 0 and false.
         */
        public int position;
        public boolean isChecked = false;
    }
}
