/*
 * Gson target for a user status block. An outer key wraps a StatusBean whose own string under that
 * same key becomes ret, while the user record sits under a second key.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TipUserBean implements Serializable {

    @SerializedName("状态")
    public StatusBean statusBean;


    public static class StatusBean implements Serializable{
        @SerializedName("状态")
        public String ret;

        @SerializedName("返回")
        public UserBean user;

        /**
         * Inside this file this nested UserBean shadows the top-level UserBean of the same
         * package, so references here mean the nested class.
         */
        public static class UserBean implements Serializable{

            @SerializedName("主键")
            public String id;
            @SerializedName("名称")
            public String name;
            @SerializedName("部门主键")
            public String deptId;
            @SerializedName("备注")
            public String memo;
            @SerializedName("编码")
            public String code;
            @SerializedName("电话号码")
            public String phone;
            @SerializedName("年度")
            public String year;
            @SerializedName("年度主键")
            public String yearId;
            @SerializedName("机构主键")
            public String danweiId;
            @SerializedName("机构全称")
            public String danweiName;
        }
    }
}
