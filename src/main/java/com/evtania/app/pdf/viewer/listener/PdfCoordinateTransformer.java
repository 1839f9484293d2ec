/*
 * Converts points and rectangles between screen coordinates and PDF page coordinates in both
 * directions; each direction accepts separate floats, a PointF or a RectF bound.
 */
package com.evtania.app.pdf.viewer.listener;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * 屏幕坐标与PDF页坐标的转换。
 */
public interface PdfCoordinateTransformer {


    PointF transformScreenToPdfCoordinate(float screenX, float screenY);

    PointF transformScreenToPdfCoordinate(PointF screenPosition);

    RectF transformScreenToPdfBound(RectF screenBound);

    PointF transformPdfToScreenCoordinate(float pdfX, float pdfY);

    PointF transformPdfToScreenCoordinate(PointF pdfPosition);

    RectF transformPdfToScreenBound(RectF pdfBound);
}
