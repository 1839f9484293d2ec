/*
 * Maps a 文档 response whose query part holds, under NK.Travel.Person, a 数据 list read as
 * GongwuBean.GongwuEntity rows.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 人员
 */

public class ChooseGongwuBean implements Serializable {
    @SerializedName("文档")
    public ChoosePersonEntity data;

    public static class ChoosePersonEntity implements Serializable {
        @SerializedName("返回")
        public String ret;
        @SerializedName("查询")
        public SearchBean searchBean;

        public static class SearchBean implements Serializable {
            @SerializedName("NK.Travel.Person")
            public GongwuBean personBean;

            /**
             * This nested GongwuBean shadows the top-level class of the same name, which is why
             * the list's element type is written fully qualified.
             */
            public static class GongwuBean implements Serializable {
                @SerializedName("数据")
                public List<com.company.trueControlBase.bean.GongwuBean.GongwuEntity> datas;
            }
        }
    }
}
