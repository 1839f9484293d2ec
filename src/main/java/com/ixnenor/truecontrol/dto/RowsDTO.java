/*
 * Receipt list row, mostly string fields, that sorts by its which field through compareTo. Sorting
 * a list of these, for example with Collections.sort, puts rows with smaller which values first.
 */
package com.ixnenor.truecontrol.dto;

public class RowsDTO implements Comparable<RowsDTO> {
    public String jigouId;
    public String receiptId;
    public String receiptType;
    public String receiptNumber;
    public String receiptDate;
    public String receiptPerson;
    public String receiptDept;
    public String receiptMoney;
    public String receiptChildName;
    public String receiptName;
    public String receiptCode;
    public String receiptChildCode;
    public String receiptState;
    public String receiptStepName;
    public String receiptPayMat;
    public String receiptDeptKey;
    public String receiptKey;
    public String receiptFlowState;
    public String receiptStopTime;
    public String receiptStopHour;
    public String receiptThreadId;

    public int stayHour;
    public int which; //哪一种过期类型
    /**
     * Starts false for every new row.
     */
    public boolean isChecked = false;//是否被选中

    //适用于《仓库管理》
    public String A;
    public String B;
    public String C;
    public String D;
    public String E;
    public String F;
    public String G;
    public String I;
    public String J;
    public String X;
    public String Y;
    public String Z;

    @Override
    public int compareTo(RowsDTO o) {
        // Subtracts the two values: for which 1 against 3 the result is -2, so the first row sorts
        // earlier. Equal values give 0, so a stable sort keeps their order, and the result is
        // correct only while the difference fits in an int.
        return this.which - o.which;
    }
}
