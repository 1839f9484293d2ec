/*
 * Maps PDF view and edit modes to integer codes and back, and can also read a mode from a string.
 * Several constants share code 2, so turning a code back into a mode gives only one of them.
 */
package com.evtania.app.pdf.params;

import android.support.annotation.Keep;

/**
 * PDF文档浏览或者编辑操作的模式
 */
@Keep
public enum PDFViewMode {
    /**
     * 只读阅读模式
     */
    READ_ONLY(-1),

    /**
     * 普通的阅读模式
     */
    READ(0),

    /**
     * 操作PDF的内容（文本，图片，扫描识别，获取版式等）
     */
    CONTENT(1),

    /**
     * @deprecated
     * 写，保存到PDF
     * @see #PEN_ANNOTATE
     */
    @Deprecated
    WRITE(2),

    /**
     * @deprecated
     * 标注,保存
     * @see #PEN_ANNOTATE
     */
    @Deprecated
    ANNOTATE(2),

    /**
     * 标注文档(手写的涂鸦效果添加到PDF)
     */
    PEN_ANNOTATE(2),

    /**
     * 文本便签
     */
    TEXT_ANNOTATE(4),

    /**
     * 图片批注
     */
    IMAGE_ANNOTATE(5),

    /**
     * 签章模式（保存）
     */
    SIGN(3);

    private int value;

    /**
     * Resolves a code to a mode. Code 2 gives PEN_ANNOTATE, not WRITE or ANNOTATE. Any unmatched
     * code, such as -1 or 9, falls through to READ_ONLY.
     */
    public static PDFViewMode fromValue(int val){
        if(val==1){
            return CONTENT;
        }
        else if (val==2){
            return PEN_ANNOTATE;
        }
        else if (val == 3){
            return SIGN;
        }
        else if (val==4){
            return TEXT_ANNOTATE;
        }
        else if (val==5){
            return IMAGE_ANNOTATE;
        }
        else if (val==0) {
            return READ;
        }
        else {
            return READ_ONLY;
        }
    }


    PDFViewMode(int val){
        this.value = val;
    }

    /**
     * Only "readonly" gives READ_ONLY, in any letter case and with surrounding spaces trimmed.
     * Null or any other text gives READ.
     */
    public static PDFViewMode fromString(String str){
        if(null!=str && "readonly".equals(str.toLowerCase().trim())){
            return READ_ONLY;
        }
        else {
            return READ;
        }
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name() + "("+value+")";
    }
}
