package com.ixnenor.truecontrol.dto;

/**
 * type and type2 hold the codes listed beside them as strings, for example "0" or "1".
 */
public class CommonYuBean {
    public String id;
    public String type;  //0 收入    1 支出
    public String code;  //工程项目ID
    public String content; //工程项目名称或者合同名称
    public String type2; //支出-总半  0 总   1 半
    public boolean isSystemChange = false; //输入框内容是不是系统主动改变的
}
