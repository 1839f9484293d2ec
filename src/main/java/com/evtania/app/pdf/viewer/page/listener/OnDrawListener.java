package com.evtania.app.pdf.viewer.page.listener;

import android.graphics.Canvas;

/**
 * 图层绘制监听接口
 * The interface On draw listener.
 */
public interface OnDrawListener {

    /**
     * 完成图层绘制操作
     *
     * @param g     the graphics(Canvas) for layer drawing
     * @param pageX the page offset by x-axis
     * @param pageY the page offset by y-axis
     * @param layer the layer order to be drawn
     */
    void onLayerDrawn(Canvas g,
                      float pageX,
                      float pageY,
                      int layer);
}
