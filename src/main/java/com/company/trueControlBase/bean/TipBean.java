/*
 * Gson target for a page of rows, with the total kept as a String beside them.
 */
package com.company.trueControlBase.bean;

import java.io.Serializable;
import java.util.List;

public class TipBean implements Serializable {

    public String total;
    public List<TipListBean> rows;


}
