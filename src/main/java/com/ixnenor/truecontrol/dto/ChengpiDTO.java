/*
 * Flat holder for one application record whose fields are all public Strings. Amounts such as
 * money, extraMoney, baoxiaoMoney and useMoney carry no numeric type, so whoever reads them must
 * parse them. Ids such as caigouTypeId, hetongId and projectId are set independently of the names
 * beside them.
 */
package com.ixnenor.truecontrol.dto;

public class ChengpiDTO {
    public String id;
    public String keyName;
    public String number; //申请单号
    public String deptName;  //申请单位
    public String money; //申请金额
    public String content; //申请内容
    public String state; //流程状态
    public String yearId;
    public String phone;
    public String time; //申请时间
    public String extraMoney; //超限金额
    public String caigouTypeId;
    public String hetongId;
    public String projectId;
    public String projectName;
    public String name; //项目名称
    //采购类型，1--物资采购  
    public String caigouType;
    public String baoxiaoMoney; //材料明细实际报销金额
    public String totalMoney;

    public String content1; //申请内容
    public String content2;

    public String useMoney; //可用预算金额

    public String jxType; //流程类型

    public String deptId;

    public String caigouLeiId;
    public String caigouLeiType;
    public String person;

    //承担科室负责人
    public String headPerson;

    //三个特殊项目金额 大中型
    public String projectExtraMoney;
}
