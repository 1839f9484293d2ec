package com.evtania.app.pdf.viewer.page.listener;

import android.view.MotionEvent;

/**
 * The interface On tap listener.
 */
public interface OnTapListener {
    /**
     * 单击操作监听响应方法
     *
     * @param e the event
     * @return the boolean
     */
    boolean onTap(MotionEvent e);
}
