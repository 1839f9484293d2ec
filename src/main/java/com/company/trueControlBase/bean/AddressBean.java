/*
 * Maps one node of an address tree from JSON, nesting child nodes of the same type.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AddressBean implements Serializable {
    @SerializedName("主键")
    public String id;
    @SerializedName("名称")
    public String name;
    @SerializedName("标识")
    public String status;
    /**
     * No annotation, so Gson reads this list from a key named children.
     */
    public List<AddressBean> children;
}
