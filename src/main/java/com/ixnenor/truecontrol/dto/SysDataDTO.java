/*
 * System data entry of id, code, name and para, with no behavior.
 */
package com.ixnenor.truecontrol.dto;

public class SysDataDTO {
    public String id;
    public String code;
    public String name;
    public String para;  //库名称  仓库是a...b...c    合同是检测还是审计
}
