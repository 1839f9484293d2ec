/*
 * Converts points and rectangles between view coordinates and the coordinate space of a single PDF
 * page, using the PDFView's scroll offsets, zoom and swipe direction. Screen points are first
 * shifted by the current scroll offset into whole-document offsets. The page at that offset along
 * the scroll axis is then found, and its scaled size and position are passed to PdfFile's mapping
 * methods. Conversions toward the screen go through mapCoordinateToDevice or mapRectToDevice
 * instead. Rectangles are converted corner by corner or as a whole, then normalized with sort().
 */
package com.evtania.app.pdf.viewer.page.util;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.evtania.app.jni.compat.SizeF;
import com.evtania.app.pdf.viewer.page.PDFView;
import com.evtania.app.pdf.viewer.page.PdfFile;

/**
 * 辅助计算PDF文档页面和屏幕之间的坐标
 */

public class PdfCoordinates {

    /**
     * 获取触点所在的PDF页的页码
     *
     * @param event the touch event
     * @param pdf   the PDF document viewer (view) to handle event
     * @return the page index (zero-based)
     */
    public static int getPageIndexByClick(MotionEvent event, PDFView pdf) {
        // Subtracting the current offset turns a view coordinate into a document offset; for
        // example, an offset of -1500 and a touch at y=200 give yOff=1700.
        float xOff = -pdf.getCurrentXOffset() + event.getX();
        float yOff = -pdf.getCurrentYOffset() + event.getY();

        // Only the offset along the scroll axis picks the page, which is y when swiping vertically
        // and x otherwise.
        return pdf.getPdfFile().getPageAtOffset(pdf.isSwipeVertical() ? yOff : xOff, pdf.getZoom());
    }

    /**
     * @param event the touch event
     * @param pdf   the PDF viewer to handle event
     * @return the point on PDF page
     */
    public static PointF convertScreenPointToPdfPagePoint(MotionEvent event, PDFView pdf) {
        return convertScreenPointToPdfPagePoint(event.getX(), event.getY(), pdf);
    }

    public static PointF convertScreenPointToPdfPagePoint(float touchX, float touchY, PDFView pdf) {
        final PdfFile pdfFile = pdf.getPdfFile();
        // Returns null when no document is loaded.
        if (pdfFile == null) return null;

        float xOff = -pdf.getCurrentXOffset() + touchX;
        float yOff = -pdf.getCurrentYOffset() + touchY;
        // 触点对应的页码
        int pageIndex = pdfFile.getPageAtOffset(pdf.isSwipeVertical() ? yOff : xOff, pdf.getZoom());

        // 该页的大小放大比例
        final SizeF pageSize = pdfFile.getScaledPageSize(pageIndex, pdf.getZoom());

        // Position of the page's top-left corner in the document at the current zoom: the scroll
        // axis uses getPageOffset and the cross axis uses getSecondaryPageOffset.
        int offsetX;
        int offsetY;
        if (pdf.isSwipeVertical()) {
            offsetX = (int) pdfFile.getSecondaryPageOffset(pageIndex, pdf.getZoom());
            offsetY = (int) pdfFile.getPageOffset(pageIndex, pdf.getZoom());
        } else {
            offsetY = (int) pdfFile.getSecondaryPageOffset(pageIndex, pdf.getZoom());
            offsetX = (int) pdfFile.getPageOffset(pageIndex, pdf.getZoom());
        }

        // Page position, page size and touch point are all in document space and truncated to int,
        // so 612.7 becomes 612 before mapping.
        return pdfFile.mapDeviceCoordsToPage(
                pageIndex,
                offsetX,
                offsetY,
                (int) pageSize.getWidth(),
                (int) pageSize.getHeight(),
                (int) xOff,
                (int) yOff);
    }

    /**
     * 将矩形RectF从设备坐标系转换成PDF页面坐标系
     * @param srcRF 设备坐标系的矩形
     * @param pdf 文档
     * @return PDF页面坐标系
     */
    public static RectF convertScreenRectToPdfPageRect(RectF srcRF, PDFView pdf) {
        PointF topLeft = new PointF(srcRF.left, srcRF.top);
        PointF bottomRight = new PointF(srcRF.right, srcRF.bottom);

        // Each corner looks up its own page, so the result is in one page's coordinates only when
        // both corners lie on the same page.
        PointF pdfTopLeft = convertScreenPointToPdfPagePoint(topLeft.x, topLeft.y, pdf);
        PointF pdfBottomRight = convertScreenPointToPdfPagePoint(bottomRight.x, bottomRight.y, pdf);
        // If either corner fails, for example because no document is loaded, the whole rectangle
        // fails.
        if (pdfTopLeft == null || pdfBottomRight == null) {
            return null;
        }

        RectF toRF = new RectF(pdfTopLeft.x, pdfTopLeft.y, pdfBottomRight.x, pdfBottomRight.y);
        // sort() swaps values so that left<=right and top<=bottom, whatever order the mapped
        // corners come back in.
        toRF.sort();
        return toRF;
    }


    /**
     * 将PDF点由页面坐标系转换到设备坐标系
     *
     * @param pageIndex pdf页码
     * @param pdfPointF pdf坐标系点坐标
     * @param pdfView PDF视图
     * @return 屏幕坐标系点坐标
     */
    public static Point convertPdfPagePointToScreen(int pageIndex, PointF pdfPointF, PDFView pdfView) {
        final PdfFile pdfFile = pdfView.getPdfFile();

        //该页的大小放大比例
        final SizeF pageSize = pdfFile.getScaledPageSize(pageIndex, pdfView.getZoom());

        // The page origin is passed as 0,0, so the returned point is relative to the page's own
        // top-left corner at the current zoom, not to the view.
        return pdfFile.mapCoordinateToDevice(
                pageIndex,
                0,
                0,
                (int) pageSize.getWidth(),
                (int) pageSize.getHeight(),
                pdfPointF
        );
    }

    /**
     * 将矩形RectF从PDF页面坐标系转换成设备坐标系
     * @param srcRF PDF文档页面坐标系的矩形
     * @param pdfView pdf文档
     * @return 设备坐标系的矩形
     */
    public static RectF convertPdfPageRectToScreen(RectF srcRF, PDFView pdfView) {

        // A null rectangle gives null instead of an exception.
        if (srcRF == null) return null;

        PdfFile pdfFile = pdfView.getPdfFile();

        // A touch at 0,0 selects the page under the view's top-left corner, and srcRF is placed
        // using that page's position and scaled size.
        float touchX = 0;
        float touchY = 0;

        float xOff = -pdfView.getCurrentXOffset() + touchX;
        float yOff = -pdfView.getCurrentYOffset() + touchY;
        // 视图左上角对应的页码
        int pageIndex = pdfFile.getPageAtOffset(pdfView.isSwipeVertical() ? yOff : xOff, pdfView.getZoom());

        // 该页的大小放大比例
        SizeF pageSize = pdfFile.getScaledPageSize(pageIndex, pdfView.getZoom());

        int offsetX;
        int offsetY;
        if (pdfView.isSwipeVertical()) {
            offsetX = (int) pdfFile.getSecondaryPageOffset(pageIndex, pdfView.getZoom());
            offsetY = (int) pdfFile.getPageOffset(pageIndex, pdfView.getZoom());
        } else {
            offsetY = (int) pdfFile.getSecondaryPageOffset(pageIndex, pdfView.getZoom());
            offsetX = (int) pdfFile.getPageOffset(pageIndex, pdfView.getZoom());
        }

        RectF toRF = pdfFile.mapRectToDevice(pageIndex,
                offsetX,
                offsetY,
                (int) pageSize.getWidth(),
                (int) pageSize.getHeight(),
                srcRF
        );
        // Normalized the same way, so the width and height are not negative.
        toRF.sort();

        return toRF;
    }

    /**
     * 将屏幕点坐标转换为PDF页面上的点坐标
     */
    public static PointF convertScreenPointToPageBy(float screenX, float screenY, PDFView pdf, int pageIndex) {
        // Unlike the other screen-to-page methods, this one applies no scroll offset or page
        // lookup; the caller names the page, and the mapping is given a page origin of 0,0 with
        // the screen point as passed.
        final PdfFile pdfFile = pdf.getPdfFile();
        if (pdfFile == null) return null;

        //该页的大小放大比例
        final SizeF pageSize = pdfFile.getScaledPageSize(pageIndex, pdf.getZoom());
        return pdfFile.mapDeviceCoordsToPage(pageIndex,
                0, 0,
                (int) pageSize.getWidth(),
                (int) pageSize.getHeight(),
                (int) screenX, (int) screenY);
    }
}
