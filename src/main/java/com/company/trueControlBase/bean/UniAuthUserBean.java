/*
 * Same envelope shape as UniAuthBean (retCode, retMsg and data), but data here holds the user
 * details with deptName and no access token.
 */
package com.company.trueControlBase.bean;

import java.io.Serializable;

/**
 * 返回的用户信息
 */
public class UniAuthUserBean implements Serializable {


    public String retCode;
    public String retMsg;
    public UniAuthUser data;


    public static class UniAuthUser implements Serializable {
        public String deptId;
        public String staffIdno;
        public String staffCode;
        public String deptName;
        public String staffName;
    }
}
