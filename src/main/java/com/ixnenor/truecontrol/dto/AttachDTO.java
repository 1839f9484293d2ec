package com.ixnenor.truecontrol.dto;

import java.util.List;

/**
 * children is not initialized, so it stays null until it is assigned. Callers walking the tree
 * must check for null.
 */
public class AttachDTO {
    public String id;
    public String fatherId;
    public String name;
    public String type; // 0：文件  1：文件夹
    public List<AttachDTO> children;
    //1--附件  2--文件  3--合同 1234--合同签章盖章
    public String attachType;
    public String fileName;
    public String fileLocalName;
    public String filePath;
    public String uploadTime; //时间
    public String uploadUser;
    public String number;

    //以下是合同返回字段
    public String attachName;  //附件名称
    public String mineId;      //附件编号
    public String memo;        //备注

    public String status; //0-上传之前  1-上传成功
    //是否来源于合同签章
    public boolean isFromHetong = false;
}
