/*
 * Gson target for an auth reply with no annotations, so the JSON keys must equal the field names,
 * such as retCode and accessToken, exactly.
 */
package com.company.trueControlBase.bean;

import java.io.Serializable;

public class UniAuthBean implements Serializable{

    public String retCode;
    public String retMsg;
    public UniAuth data;

    public static class UniAuth implements Serializable{

        public String accessToken;
        public String staffCode;
        public String staffName;
        public String deptId;
        public String staffIdno;
    }
}
