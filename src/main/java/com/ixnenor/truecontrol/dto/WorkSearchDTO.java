package com.ixnenor.truecontrol.dto;

public class WorkSearchDTO {
    public String deptName;
    public String projectName;
    public String measures; //措施及建议
    public String caiName; //采取措施，及其他建议
    public String resolveName; //治理成果
    public String fact; //存在的问题
    public String operator; //经办人

    /**
     * paySpeed is a double and degreeComplete an int, unlike the string amounts. Both read as zero
     * when never set.
     */
    public double paySpeed; //支付进度
    public String person; //当前办理人员

    public String allotMoney; //拨款金额
    public String tipId; //单据ID
    public String tipCode; //单据编号
    public String target; //项目预算

    public int degreeComplete; //完成度

    public String notComplete; //未完成的原因
}
