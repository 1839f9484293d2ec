/*
 * Serializable row for a selectable list entry that holds ids, names, supplier details and amounts
 * as strings, plus two flags.
 */
package com.ixnenor.truecontrol.dto;

import java.io.Serializable;

public class ChooseMoneyDTO implements Serializable {
    public String objectId; //下标，自己定义的
    public String id;
    public String name;
    public String code;
    public String money;
    public String supplierId;
    public String supplierName;
    public String memo;
    public String year;
    public String deptName;
    public String state;
    /**
     * Primitive field, so it starts false; it is plain public state with no listener attached.
     */
    public boolean isChecked;
    public String extraMoney;//超限金额
    public String countType;
    public String detailId;  //合同明细及子表ID
    public String fatherId;  //合同明细及子表ID 上一级

    public String tipId;
    public String zbId;
    public String key;
    public String value;
    public String supplierType; //供应商类型

    //开票总额/报销总额
    public String totalMoney;

    //搜索用
    public String flag;
    public String yuanId;

    //合同申请-是否特殊项目
    public String applyFor;

    /**
     * Also defaults to false, so a row counts as an ordinary entry unless this is set.
     */
    public boolean isIndex; //是标题
}
