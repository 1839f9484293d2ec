/*
 * Wraps a total, kept as a string, and a list of AddressBean rows read from the keys total and
 * rows.
 */
package com.company.trueControlBase.bean;

import java.io.Serializable;
import java.util.List;

public class AddressRowBean implements Serializable {
    public String total;
    public List<AddressBean> rows;
}
