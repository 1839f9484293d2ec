/*
 * Gson builds a tree of these nodes, because children holds nested GridBean objects of the same
 * shape; fatherId carries the parent's key as text.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GridBean implements Serializable {

    @SerializedName("主键")
    public String id;

    @SerializedName("名称")
    public String name;

    @SerializedName("上级主键")
    public String fatherId;

    @SerializedName("标识")
    public String status;

    public List<GridBean> children;
}
