package com.evtania.app.pdf.viewer.page.listener;

import android.view.MotionEvent;

import com.evtania.app.pdf.viewer.page.model.PageWidget;

/**
 * The interface On page widget selected listener.
 */
public interface OnPageWidgetSelectedListener {
    /**
     * 页选中操作回调方法
     *
     * @param e          原始触摸事件
     * @param pageWidget the page widget
     */
    void onPageWidgetSelected(MotionEvent e, PageWidget pageWidget);
}
