package com.evtania.app.pdf.viewer.page.listener;

/**
 * The interface page scroll listener.
 */
public interface OnPageScrollListener {
    /**
     * @param page     当前文档页索引
     * @param positionOffset 当前文档页在整个文档页面中的相对位置
     */
    void onPageScrolled(int page, float positionOffset);
}
