/*
 * Wraps a list of TipListBean rows read from the rows key.
 */
package com.company.trueControlBase.bean;

import java.io.Serializable;
import java.util.List;

public class ForeTipBean implements Serializable {
    public List<TipListBean> rows;
}
