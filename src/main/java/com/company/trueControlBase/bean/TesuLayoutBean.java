/*
 * Groups one entry's ids, name, flag and content with twelve text slots, mTesuTv1 through
 * mTesuTv12. It also holds a list of TesuValue rows, each carrying twelve matching slots, mTesu1
 * through mTesu12.
 */
package com.company.trueControlBase.bean;

import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.List;

public class TesuLayoutBean implements Serializable {
    public String id;
    public String tipId;
    public String moId;
    public String name;
    public String biaoshi;
    public String content;
    public String bqName;
    public List<TesuValue> tesuValues;
    /**
     * Holds an Android LinearLayout view object rather than data, so the bean ties a view to its
     * values.
     */
    public LinearLayout layout;
    public String mTesuTv1;
    public String mTesuTv2;
    public String mTesuTv3;
    public String mTesuTv4;
    public String mTesuTv5;
    public String mTesuTv6;
    public String mTesuTv7;
    public String mTesuTv8;
    public String mTesuTv9;
    public String mTesuTv10;
    public String mTesuTv11;
    public String mTesuTv12;

    /**
     * The slots are numbered fields rather than an array, so more columns require new fields here.
     */
    public static class TesuValue implements Serializable{
        public String mTesu1;
        public String mTesu2;
        public String mTesu3;
        public String mTesu4;
        public String mTesu5;
        public String mTesu6;
        public String mTesu7;
        public String mTesu8;

        public String mTesu9;
        public String mTesu10;
        public String mTesu11;
        public String mTesu12;
    }
}
