package com.ixnenor.truecontrol.dto;

/**
 * xuhao is an int that defaults to 0. fujianType holds the numeric codes listed below as strings.
 */
public class ProjectDocumentDTO {
    public String id;
    public String period;
    public String title;
    public String person;
    public String time;
    public String number;
    public int xuhao; //序号
    public String fileName; //文件名称
    public String filePath;
    public String type;
    //附件名称
    public String fujianName;
    //附件类型 -- 1-可研报告 2-方案设计 3-概算 4-施工图纸 5-预算审减报告 
    //6-结算审减报告 7-评估报告
    public String fujianType;
}
