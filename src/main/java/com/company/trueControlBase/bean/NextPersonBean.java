/*
 * A plain holder without annotations or Serializable, so Gson binds each field by its exact name.
 */
package com.company.trueControlBase.bean;

public class NextPersonBean {

    public String id;
    public String roleId;
    public String name;
    public String userId;
    public String userName;
}
