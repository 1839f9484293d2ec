/*
 * Wraps a rows list that reuses CityBean.CityEntity, so each row has that type's fields.
 */
package com.company.trueControlBase.bean;

import java.io.Serializable;
import java.util.List;

public class ProvinceListBean implements Serializable {

    public List<CityBean.CityEntity> rows;

}
