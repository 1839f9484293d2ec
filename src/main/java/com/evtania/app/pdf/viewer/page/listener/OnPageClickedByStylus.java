package com.evtania.app.pdf.viewer.page.listener;

/**
 * The interface On page clicked by stylus.
 */
public interface OnPageClickedByStylus {
    /**
     * 笔单击事件响应
     *
     * @param toolType the type of the input tool
     * @return the boolean
     */
    boolean onStylusClicked(boolean toolType);
}
