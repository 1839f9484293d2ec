/*
 * Gson reads the list under the data key into JiesuanEntity objects. Each object pairs a method
 * key, name, flag and code with an amount and a note, and is tied to a document by tipId.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JiesuanBean implements Serializable {
    @SerializedName("数据")
    public List<JiesuanEntity> jiesuanEntities;

    public static class JiesuanEntity implements Serializable {
        /**
         * id is bound to the method's key and zhujian to the row's own key, so the two must not be
         * swapped.
         */
        @SerializedName("结算方式主键")
        public String id;

        @SerializedName("主键")
        public String zhujian;

        @SerializedName("单据主键")
        public String tipId;

        @SerializedName("结算方式名称")
        public String name;

        @SerializedName("结算方式标识")
        public String type;

        @SerializedName("结算方式编码")
        public String code;

        @SerializedName("金额")
        public String money;

        @SerializedName("备注")
        public String memo;
    }

}
