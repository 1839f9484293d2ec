/*
 * Gson target for one tag entry with its formula, tag, title, select options and class.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TesuTagBean implements Serializable{
    public String formula;
    public String tag;
    public String title;
    public String selectoptions;
    /**
     * class is a Java keyword, so the field is renamed while the JSON key stays class.
     */
    @SerializedName("class")
    public String mClass ;

}
