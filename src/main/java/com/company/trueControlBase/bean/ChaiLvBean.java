/*
 * Maps a response whose 文档 object gives a return string and a query part read as TipSearchBean.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChaiLvBean implements Serializable {
    @SerializedName("文档")
    public ChaiLvEntity data;

    public static class ChaiLvEntity implements Serializable {
        @SerializedName("返回")
        public String ret;
        @SerializedName("查询")
        public TipSearchBean searchBean;
    }
}
