/*
 * Gson maps the response under its document key into one SaveEntity. It holds a return string, a
 * delete result and a workflow result whose state reports the process outcome; each result is left
 * null when its key is absent.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SaveBean implements Serializable {
    @SerializedName("文档")
    public SaveEntity data;
    public static class SaveEntity implements Serializable{

        @SerializedName("返回")
        public String ret;
        @SerializedName("删除")
        public DeleteEntity deleteEntity;
        /**
         * DeleteEntity and Delete are non-static inner classes, so each instance holds a reference
         * to its enclosing object, unlike WorkEntity and Work.
         */
        public class DeleteEntity implements Serializable{

            /**
             * Reads the list from either of two keys; on write, Gson uses the first one.
             */
            @SerializedName(value = "基础版申请单",alternate = {"基础版报销单"})
            public List<Delete> delete;
            public class Delete implements Serializable{
                @SerializedName("返回")
                public String ret;
            }
        }

        @SerializedName("工作流")
        public WorkEntity workEntity;
        public static class WorkEntity implements Serializable{

            @SerializedName("流程处理")
            public Work work;
            public static class Work implements Serializable{
                @SerializedName("状态")
                public String state;
            }
        }

    }
}
