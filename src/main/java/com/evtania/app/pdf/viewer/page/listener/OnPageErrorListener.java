package com.evtania.app.pdf.viewer.page.listener;

/**
 * The interface On page error listener.
 */
public interface OnPageErrorListener {
    /**
     * 渲染时文档页出错
     *
     * @param page the page index
     * @param t    the throwable information
     */
    void onPageError(int page, Throwable t);
}
