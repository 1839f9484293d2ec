/*
 * Flat, string-only holder for the detail fields of one application, covering applicant,
 * department, amounts, dates and several typed selections. It has no methods, so every field is
 * null until it is filled.
 */
package com.ixnenor.truecontrol.dto;

public class DetailDTO {
    public String applyTypeName; //申请项目名称
    public String applyCai;   //申请内容
    public String applyZjbd;  //主管领导
    public String applyJie;
    public String applyJie1;
    public String applyJie2;
    public String applyJie3;
    public String applyJieC;  //超金额备注
    public String applyJieType;   //费用类型
    public String applyJieMoney;   //拨款金额
    public String applybxjkJieMoney;    //报销、借款金额
    public String applyContent;
    public String applyNumber;  //申请编号
    public String applyPlan;   //事项类型
    public String applyMoney;
    public String applyBdsm;     //拔短说明
    /**
     * applyDept and applyDeptId are set independently, and nothing here keeps the name and the id
     * in step.
     */
    public String applyDept;
    public String applyDate;
    public String applyLastDate;
    public String applyPerson;
    public String applyFor;
    public String applyPhone;
    public String applyTitle;  //申请标题
    public String applyNdyz;
    public String state;
    public String applySjsm;
    public String applyYiju;
    public String jigouName;
    public String applyCheng;
    public String applyShang;
    public String applyShangNumber;   //申请单号
    public String waiType;   //外委
    public String applyZbType; //招标方式
    public String applyBao; //报告文件
    public String applyChoose; //评选小组
    /**
     * A separate field from applyNumber even though both carry the same note, so setting one never
     * fills the other.
     */
    public String applyInfoNumber; //申请编号
    public String menuName; //标题
    public String applyDeptId; //申请部门
    /**
     * Set independently of jigouName, in the same way applyDeptId is set apart from applyDept.
     */
    public String jigouId;
    public String baoType; //报告完成方式
    public String project;  //项目名称
    //回执时间
    public String returnDate;
}
