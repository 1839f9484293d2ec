package com.evtania.app.pdf.viewer.page.listener;

/**
 * 首次完成最小渲染单元的监听接口
 */
public interface OnRenderListener {
    /**
     * 完成首次渲染
     *
     * @param page the page
     */
    void onInitiallyRendered(int page);
}
