/*
 * Maps a 文档 response whose query part can carry three result sets, each under its own NK key:
 * persons, city standards and plans by expense item.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 人员
 */

public class ChoosePersonBean implements Serializable {
    @SerializedName("文档")
    public ChoosePersonEntity data;

    public static class ChoosePersonEntity implements Serializable {
        @SerializedName("返回")
        public String ret;
        @SerializedName("查询")
        public SearchBean searchBean;

        /**
         * Any of the three keys may be absent from a given response, which leaves its field null,
         * so callers must check each before use.
         */
        public static class SearchBean implements Serializable {
            @SerializedName("NK.Travel.Person")
            public PersonBean personBean;
            @SerializedName("NK.Travel.CityStandard")
            public CityBean cityBean;
            @SerializedName("NK.R.PlanByExpensesItem")
            public PlanByExpensesItemBean planBean;
        }
    }
}
