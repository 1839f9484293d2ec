/*
 * Gson reads the data list into MobanEntity rows. Each row ties a document key, tipId, to a
 * mobanId, along with author and reviser names, their dates, a flag and a note, all as text.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MobanBean implements Serializable {
    @SerializedName("数据")
    public List<MobanEntity> mobanEntities;

    public static class MobanEntity implements Serializable {
        @SerializedName("主键")
        public String id;

        @SerializedName("单据主键")
        public String tipId;

        @SerializedName("模版主键")
        public String mobanId;

        @SerializedName("名称")
        public String name;

        @SerializedName("编制日期")
        public String personDate;

        @SerializedName("编制人")
        public String person;

        @SerializedName("修订人")
        public String xdPerson;

        @SerializedName("修订日期")
        public String xdDate;

        /**
         * biaoshi is bound to its own key only and has no default, so it is null when that key is
         * absent.
         */
        @SerializedName("标识")
        public String biaoshi;

        @SerializedName("备注")
        public String memo;
    }
}
