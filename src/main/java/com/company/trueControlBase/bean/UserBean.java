/*
 * Gson target that reads only the ret and user keys inside the document key, the same two keys
 * TipAddBean's entity reads. Its nested ApplyDetailEntity is unrelated to ApplyDetailBean's class
 * of that name.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserBean implements Serializable {

    @SerializedName("文档")
    public ApplyDetailEntity data;

    public static class ApplyDetailEntity implements Serializable
    {

        @SerializedName("用户")
        public TipUserBean userBean;
        @SerializedName("返回")
        public String ret;


    }

}
