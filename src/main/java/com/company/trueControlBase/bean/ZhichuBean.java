/*
 * Serializable holder for FeiyongBean.FeiyongEntity rows, read from a JSON key named rows.
 */
package com.company.trueControlBase.bean;

import java.io.Serializable;
import java.util.List;

public class ZhichuBean implements Serializable {
    public List<FeiyongBean.FeiyongEntity> rows;
}
