package com.evtania.app.pdf.viewer.page;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evtania.app.jni.PdfDocument;
import com.evtania.app.jni.compat.SizeF;
import com.evtania.app.pdf.viewer.page.exception.PageRenderingException;
import com.evtania.app.pdf.viewer.page.util.FitPolicy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Page geometry of an open document laid out in a view: every page scaled to the view by the
 * fit policy, the pages one after another along the swipe axis with a spacing between them, and
 * the mapping between view pixels and page points (PDF user space, origin bottom-left).
 * Offsets and sizes taking a zoom are for that zoom; without one they are at zoom 1.
 */
public class PdfFile {

    private final PdfDocument pdfDocument;
    private final FitPolicy fitPolicy;
    private final boolean swipeVertical;
    private final int spacingPx;

    /** Page sizes in points, as displayed (rotation applied). */
    private final List<SizeF> originalPageSizes = new ArrayList<>();
    /** Page sizes fitted to the view (zoom 1). */
    private final List<SizeF> pageSizes = new ArrayList<>();
    /** Offset of each page's start along the swipe axis (zoom 1). */
    private final List<Float> pageOffsets = new ArrayList<>();
    private SizeF maxPageSize = new SizeF(0, 0);
    private float documentLength;

    public PdfFile(PdfDocument pdfDocument, FitPolicy fitPolicy, SizeF viewSize, boolean swipeVertical, int spacingPx) {
        this.pdfDocument = pdfDocument;
        this.fitPolicy = fitPolicy == null ? FitPolicy.WIDTH : fitPolicy;
        this.swipeVertical = swipeVertical;
        this.spacingPx = spacingPx;
        int count = pdfDocument.getPageCount();
        for (int i = 0; i < count; i++) {
            originalPageSizes.add(pdfDocument.getPageSize(i));
        }
        recalculatePageSizes(viewSize);
    }

    /**
     * Fits the pages to a new view size (the widest/tallest page fills the view).
     */
    public void recalculatePageSizes(SizeF viewSize) {
        pageSizes.clear();
        float maxW = 0;
        float maxH = 0;
        for (SizeF s : originalPageSizes) {
            maxW = Math.max(maxW, s.getWidth());
            maxH = Math.max(maxH, s.getHeight());
        }
        float scale = 1f;
        if (maxW > 0 && maxH > 0 && viewSize.getWidth() > 0 && viewSize.getHeight() > 0) {
            float byWidth = viewSize.getWidth() / maxW;
            float byHeight = viewSize.getHeight() / maxH;
            switch (fitPolicy) {
                case HEIGHT:
                    scale = byHeight;
                    break;
                case BOTH:
                    scale = Math.min(byWidth, byHeight);
                    break;
                case WIDTH:
                default:
                    scale = byWidth;
                    break;
            }
        }
        float fittedMaxW = 0;
        float fittedMaxH = 0;
        for (SizeF s : originalPageSizes) {
            SizeF fitted = new SizeF(s.getWidth() * scale, s.getHeight() * scale);
            pageSizes.add(fitted);
            fittedMaxW = Math.max(fittedMaxW, fitted.getWidth());
            fittedMaxH = Math.max(fittedMaxH, fitted.getHeight());
        }
        maxPageSize = new SizeF(fittedMaxW, fittedMaxH);

        pageOffsets.clear();
        float offset = 0;
        for (int i = 0; i < pageSizes.size(); i++) {
            pageOffsets.add(offset);
            SizeF s = pageSizes.get(i);
            offset += (swipeVertical ? s.getHeight() : s.getWidth()) + spacingPx;
        }
        documentLength = Math.max(0, offset - spacingPx);
    }

    public int getPagesCount() {
        return pageSizes.size();
    }

    public boolean isSwipeVertical() {
        return swipeVertical;
    }

    /**
     * The page size fitted to the view (zoom 1).
     */
    public SizeF getPageSize(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= pageSizes.size()) {
            return new SizeF(0, 0);
        }
        return pageSizes.get(pageIndex);
    }

    public SizeF getScaledPageSize(int pageIndex, float zoom) {
        SizeF size = getPageSize(pageIndex);
        return new SizeF(size.getWidth() * zoom, size.getHeight() * zoom);
    }

    /**
     * The page size in points (as displayed).
     */
    public SizeF getOriginalPageSize(int pageIndex) {
        return originalPageSizes.get(pageIndex);
    }

    public SizeF getMaxPageSize() {
        return maxPageSize;
    }

    public float getMaxPageWidth() {
        return maxPageSize.getWidth();
    }

    public float getMaxPageHeight() {
        return maxPageSize.getHeight();
    }

    /**
     * Length of all pages with their spacing along the swipe axis.
     */
    public float getDocLen(float zoom) {
        return documentLength * zoom;
    }

    /**
     * Where the page starts along the swipe axis.
     */
    public float getPageOffset(int pageIndex, float zoom) {
        if (pageIndex < 0 || pageIndex >= pageOffsets.size()) {
            return 0;
        }
        return pageOffsets.get(pageIndex) * zoom;
    }

    /**
     * Where the page starts across the swipe axis (pages narrower than the widest are centred).
     */
    public float getSecondaryPageOffset(int pageIndex, float zoom) {
        SizeF size = getPageSize(pageIndex);
        if (swipeVertical) {
            return zoom * (maxPageSize.getWidth() - size.getWidth()) / 2;
        }
        return zoom * (maxPageSize.getHeight() - size.getHeight()) / 2;
    }

    /**
     * The page at an offset along the swipe axis; the first or last page outside the document.
     */
    public int getPageAtOffset(float offset, float zoom) {
        int count = pageOffsets.size();
        if (count == 0) {
            return 0;
        }
        int page = 0;
        for (int i = 0; i < count; i++) {
            if (pageOffsets.get(i) * zoom - spacingPx * zoom / 2f <= offset) {
                page = i;
            } else {
                break;
            }
        }
        return page;
    }

    /**
     * Checks that the page can be rendered.
     */
    public void openPage(int pageIndex) throws PageRenderingException {
        if (pageIndex < 0 || pageIndex >= pageSizes.size()) {
            throw new PageRenderingException(pageIndex, new IndexOutOfBoundsException("page " + pageIndex));
        }
    }

    /**
     * Renders the page into {@code bounds} of the bitmap. Annotations are part of the page appearance
     * and always drawn.
     */
    public void renderPageBitmap(Bitmap bitmap, int pageIndex, Rect bounds, boolean annotationRendering) {
        try {
            pdfDocument.renderPage(pageIndex, bitmap, bounds);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public List<PdfDocument.Bookmark> getBookmarks() {
        return pdfDocument.getTableOfContents();
    }

    public PdfDocument getPdfDocument() {
        return pdfDocument;
    }

    // ------------------------------------------------------------------ coordinates

    /**
     * Maps a point of the page drawn at (startX, startY) with size (sizeX, sizeY) pixels to page
     * points.
     */
    public PointF mapDeviceCoordsToPage(int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                        int deviceX, int deviceY) {
        RectF box = pdfDocument.getPageBox(pageIndex);
        int rotation = pdfDocument.getPageRotation(pageIndex);
        SizeF shown = originalPageSizes.get(pageIndex);
        float u = sizeX == 0 ? 0 : (deviceX - startX) * shown.getWidth() / sizeX;
        float v = sizeY == 0 ? 0 : (deviceY - startY) * shown.getHeight() / sizeY;
        float w = box.width();
        float h = box.height();
        float x0;
        float y0;
        switch (rotation) {
            case 90:
                x0 = v;
                y0 = h - u;
                break;
            case 180:
                x0 = w - u;
                y0 = h - v;
                break;
            case 270:
                x0 = w - v;
                y0 = u;
                break;
            default:
                x0 = u;
                y0 = v;
                break;
        }
        return new PointF(box.left + x0, box.bottom - y0);
    }

    /**
     * Maps a page point to the pixel of the page drawn at (startX, startY) with size (sizeX, sizeY).
     */
    public Point mapCoordinateToDevice(int pageIndex, int startX, int startY, int sizeX, int sizeY, PointF pagePoint) {
        PointF p = mapPageToDevice(pageIndex, startX, startY, sizeX, sizeY, pagePoint.x, pagePoint.y);
        return new Point(Math.round(p.x), Math.round(p.y));
    }

    /**
     * Maps a rectangle in page points to pixels of the page drawn at (startX, startY) with size
     * (sizeX, sizeY).
     */
    public RectF mapRectToDevice(int pageIndex, int startX, int startY, int sizeX, int sizeY, RectF rect) {
        PointF a = mapPageToDevice(pageIndex, startX, startY, sizeX, sizeY, rect.left, rect.top);
        PointF b = mapPageToDevice(pageIndex, startX, startY, sizeX, sizeY, rect.right, rect.bottom);
        RectF result = new RectF(a.x, a.y, b.x, b.y);
        result.sort();
        return result;
    }

    private PointF mapPageToDevice(int pageIndex, int startX, int startY, int sizeX, int sizeY, float px, float py) {
        RectF box = pdfDocument.getPageBox(pageIndex);
        int rotation = pdfDocument.getPageRotation(pageIndex);
        SizeF shown = originalPageSizes.get(pageIndex);
        float w = box.width();
        float h = box.height();
        float x0 = px - box.left;
        float y0 = box.bottom - py;
        float u;
        float v;
        switch (rotation) {
            case 90:
                u = h - y0;
                v = x0;
                break;
            case 180:
                u = w - x0;
                v = h - y0;
                break;
            case 270:
                u = y0;
                v = w - x0;
                break;
            default:
                u = x0;
                v = y0;
                break;
        }
        float dx = shown.getWidth() == 0 ? 0 : u * sizeX / shown.getWidth();
        float dy = shown.getHeight() == 0 ? 0 : v * sizeY / shown.getHeight();
        return new PointF(startX + dx, startY + dy);
    }

    public void dispose() {
        pdfDocument.close();
    }
}
