/*
 * Serializable budget cost line with four text slots and a list of string maps.
 */
package com.ixnenor.truecontrol.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YusuanDTO implements Serializable {
    public String feiId;  //费用ID
    public String name;  //名称  费用类型
    public String text1; //金额
    public String text2; //备注
    public String text3; //暂无用
    public String text4;
    public String moneyName; //金额类型
    /**
     * Starts as an empty list, so callers can add entries without a null check. ArrayList and
     * HashMap are both Serializable, so the list is written out with the rest of the object.
     */
    public List<HashMap<String, String>> jszbs = new ArrayList<>();
}
