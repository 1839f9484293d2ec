/*
 * Contract for the reader's toolbar: exposing the toolbar and its more button, showing an action
 * button bound to a Runnable, and hiding or showing the toolbar buttons.
 */
package com.evtania.app.pdf.viewer.listener;

import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * PDF阅读器UI
 */
public interface RhPDFToolbarApi {

    /**
     * 显示框内操作按钮
     *
     * @param actionLabel 按钮的文本
     * @param launcher    点击按钮后的动作
     */
    void presentActionButton(String actionLabel, Runnable launcher);

    View getToolbarMoreButton();

    Toolbar getToolbar();

    /**
     * 隐藏所有按钮
     */
    void hideToolbarButtons();

    void showToolbarButtons();
}
