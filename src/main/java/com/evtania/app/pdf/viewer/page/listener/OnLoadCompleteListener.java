package com.evtania.app.pdf.viewer.page.listener;

/**
 * 加载完成监听接口
 */
public interface OnLoadCompleteListener {
    /**
     * 加载完成, 其中nbPages为文档页总数
     *
     * @param nbPages the page count  of the document
     */
    void loadComplete(int nbPages);
}
