/*
 * Maps a paged reply: a total kept as a string and rows of entries with id, name and code.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeptBaoBean implements Serializable {
    public String total;
    /**
     * total and rows carry no annotation, so they map from keys of the same names.
     */
    public List<DeptBaoEntity> rows;

    public static class DeptBaoEntity implements Serializable {
        @SerializedName("主键")
        public String id;
        @SerializedName("名称")
        public String name;
        @SerializedName("编码")
        public String code;
    }
}
