/*
 * Adds an editing overlay to the page view. In ink mode, single-finger touches go to the InkTool,
 * which draws onto a view-sized bitmap, while inkBounds grows to cover each touched point padded
 * by the stroke width. Outside ink mode, a touch that starts on a placed MotionEntity selects and
 * drags it before the base view sees the touch. collectRawSignatures turns entities and ink into
 * page-space pieces: each entity goes to the page it overlaps most, and the ink bitmap is cropped
 * once for each page it crosses. onDraw paints the pages, then the ink, the entities and the
 * search highlights, so each later layer sits on top.
 */
package com.evtania.app.pdf.viewer.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.evtania.app.pdf.viewer.component.search.SearchMatch;
import com.evtania.app.pdf.viewer.component.search.SearchQuery;
import com.evtania.app.pdf.viewer.page.ink.InkTool;
import com.evtania.app.pdf.viewer.page.ink.LinearInkTool;
import com.evtania.app.pdf.viewer.page.model.RawSignature;
import com.evtania.app.pdf.viewer.page.widget.entity.MotionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The reader's page view: a {@link PDFView} that, in ink mode, takes touches as pen strokes
 * (a hand signature) drawn over the pages instead of scrolling. The ink stays on a transparent
 * layer until it is collected per page as {@link RawSignature}s and written into the document,
 * or removed.
 */
public class PDFReader extends PDFView {

    /**
     * Shared with inkTool; setupPen changes it and hands it over again, and its stroke width also
     * pads the touched area added to inkBounds.
     */
    private final Paint inkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private InkTool inkTool;
    private boolean inkMode;
    /**
     * View-sized bitmap created on the first ink touch, so ink positions are view pixels, not page
     * points; removeAllEntities frees it.
     */
    private Bitmap inkLayer;
    private Canvas inkCanvas;
    /**
     * Union of every touched area in view pixels, clipped to the view; null or empty means there
     * is no ink.
     */
    private RectF inkBounds;
    /**
     * List order is drawing order: later entries draw on top, and hit tests walk the list from the
     * end.
     */
    private final List<MotionEntity> entities = new ArrayList<>();
    private MotionEntity selectedEntity;
    /**
     * Set by an ACTION_DOWN that hits an entity and cleared on ACTION_UP or ACTION_CANCEL; while
     * set, the whole gesture belongs to the entity.
     */
    private boolean draggingEntity;
    /**
     * Pointer position at the previous drag event; each move translates by the difference from it.
     */
    private float lastTouchX;
    private float lastTouchY;
    private final Paint searchPaint = new Paint();
    /**
     * Page index to query; an empty map means no highlights. setSearchHighlights stores the
     * caller's map as given.
     */
    private Map<Integer, SearchQuery> searchQueries = Collections.emptyMap();
    /**
     * Compared by identity in onDraw to pick the stronger highlight.
     */
    private SearchMatch currentSearchMatch;

    /**
     * An entity (image or text note) placed on a page, as a piece to write into the document.
     */
    public static class NoteAnnotation extends RawSignature {
        /**
         * Kept next to the rendered bitmap so the caller can reach the entity after collection.
         */
        private final MotionEntity entity;

        public NoteAnnotation(int pageIndex, RectF pageRect, Bitmap bitmap, MotionEntity entity) {
            super(pageIndex, pageRect, bitmap);
            this.entity = entity;
        }

        public MotionEntity getEntity() {
            return entity;
        }
    }

    public PDFReader(Context context) {
        super(context);
        // Default pen: opaque black, 15 px wide, used by a LinearInkTool.
        inkPaint.setStyle(Paint.Style.FILL);
        inkPaint.setColor(0xFF000000);
        inkPaint.setStrokeWidth(15);
        inkTool = new LinearInkTool(context, inkPaint);
    }

    /**
     * Sets the pen colour (ARGB) and width (px).
     */
    public void setupPen(int color, float width) {
        inkPaint.setColor(color);
        inkPaint.setStrokeWidth(width);
        // After this, later touches pad inkBounds by the new width.
        inkTool.setupPaint(inkPaint);
    }

    /**
     * In ink mode touches draw; otherwise they scroll and zoom. Leaving ink mode keeps the ink.
     */
    public void setInkMode(boolean inkMode) {
        this.inkMode = inkMode;
        // The tool is cleared on every switch, either way, but inkLayer and inkBounds are left
        // alone, so ink already drawn stays visible.
        inkTool.clear();
    }

    public boolean isInkMode() {
        return inkMode;
    }

    /**
     * True when ink was drawn since the last clear.
     */
    public boolean hasInk() {
        // A rect with zero width or height counts as no ink.
        return inkBounds != null && !inkBounds.isEmpty();
    }

    /**
     * True when ink or entities wait to be written into the document.
     */
    public boolean hasPendingChanges() {
        return hasInk() || !entities.isEmpty();
    }

    /**
     * Places an entity over the pages and selects it.
     */
    public void addEntity(MotionEntity entity) {
        // Appended last, so it draws on top and wins hit tests.
        entities.add(entity);
        selectEntity(entity);
        invalidate();
    }

    public List<MotionEntity> getEntities() {
        return entities;
    }

    public MotionEntity getSelectedEntity() {
        return selectedEntity;
    }

    private void selectEntity(MotionEntity entity) {
        // Only one entity carries the selected mark: the old one is unmarked before the new one is
        // marked.
        if (selectedEntity != null) {
            selectedEntity.setSelected(false);
        }
        selectedEntity = entity;
        if (entity != null) {
            entity.setSelected(true);
        }
    }

    /**
     * Removes the selected entity.
     */
    public void deleteSelectedEntity() {
        if (selectedEntity != null) {
            // The entity is released as it leaves the list, and the selection becomes null.
            entities.remove(selectedEntity);
            selectedEntity.release();
            selectedEntity = null;
            invalidate();
        }
    }

    /**
     * Removes everything placed over the pages and not yet written into the document: the ink and
     * the entities.
     */
    public void removeAllEntities() {
        // Each entity is released before the list is emptied.
        for (MotionEntity entity : entities) {
            entity.release();
        }
        entities.clear();
        selectedEntity = null;
        inkTool.clear();
        // Resetting all three ink fields makes hasInk() false and makes the next ink touch build a
        // fresh layer at the view's current size.
        if (inkLayer != null) {
            inkLayer.recycle();
        }
        inkLayer = null;
        inkCanvas = null;
        inkBounds = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The ink layer is in view pixels: a new size would move it off its pages.
        removeAllEntities();
        // The overlay is cleared before the base view recomputes page sizes for the new size.
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void recycle() {
        // The overlay is dropped before the base view closes the document, because its positions
        // refer to that document's layout.
        removeAllEntities();
        super.recycle();
    }

    @Override
    public void destroy() {
        // super.destroy() calls recycle(), which here also clears the overlay; the tool is
        // destroyed only after that.
        super.destroy();
        inkTool.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Entity drags are tried first, only outside ink mode and only when entities exist; an
        // unclaimed touch falls through to scrolling and zooming.
        if (!inkMode && !entities.isEmpty() && handleEntityTouch(event)) {
            return true;
        }
        // Without a document, ink mode falls back to normal touch handling.
        if (!inkMode || getPdfFile() == null) {
            return super.onTouchEvent(event);
        }
        // In ink mode, multi-finger events are consumed without drawing, so there is no pinch zoom
        // while inking.
        if (event.getPointerCount() > 1) {
            return true;
        }
        // The layer is created at the current view size; if the view has no size yet, the event is
        // consumed and dropped.
        if (inkLayer == null) {
            if (getWidth() <= 0 || getHeight() <= 0) {
                return true;
            }
            inkLayer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            inkCanvas = new Canvas(inkLayer);
        }
        // The tool does the drawing; the code below only tracks where ink may be.
        inkTool.onTouchEvent(event, inkCanvas);
        // Each point is padded by the stroke width on every side. For example, (100, 200) with
        // width 15 covers (85, 185)-(115, 215). Historical points batched into one move are added
        // too, so fast strokes stay inside the bounds.
        float r = inkPaint.getStrokeWidth();
        RectF touched = new RectF(event.getX() - r, event.getY() - r, event.getX() + r, event.getY() + r);
        for (int i = 0; i < event.getHistorySize(); i++) {
            touched.union(event.getHistoricalX(i) - r, event.getHistoricalY(i) - r);
            touched.union(event.getHistoricalX(i) + r, event.getHistoricalY(i) + r);
        }
        if (inkBounds == null) {
            inkBounds = touched;
        } else {
            inkBounds.union(touched);
        }
        // Clipped to the view rectangle, so later crops fit the layer.
        inkBounds.intersect(0, 0, getWidth(), getHeight());
        invalidate();
        // Every ink-mode event with a document is consumed, so the pages never scroll under the
        // pen.
        return true;
    }

    /**
     * A touch starting on an entity selects and drags it.
     */
    private boolean handleEntityTouch(MotionEvent event) {
        // Returns true to claim the event. ACTION_DOWN claims only on a hit; later events are
        // claimed while draggingEntity is set.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                MotionEntity hit = null;
                // Searched from the end, so the topmost, most recently added entity under the
                // finger wins.
                for (int i = entities.size() - 1; i >= 0; i--) {
                    if (entities.get(i).contains(event.getX(), event.getY())) {
                        hit = entities.get(i);
                        break;
                    }
                }
                if (hit == null) {
                    return false;
                }
                selectEntity(hit);
                draggingEntity = true;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                // The entity moves only with one finger; with more fingers the event is still
                // claimed during a drag, so the base view does not start a pinch.
                if (draggingEntity && selectedEntity != null && event.getPointerCount() == 1) {
                    // Moves the entity's layer matrix by the delta since the last event. For
                    // example, going from (100, 100) to (110, 95) moves it by (10, -5).
                    selectedEntity.getLayer().postTranslate(event.getX() - lastTouchX, event.getY() - lastTouchY);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    invalidate();
                    return true;
                }
                return draggingEntity;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end of a drag is claimed, so the base view never sees the end of a gesture
                // whose start it did not get.
                if (draggingEntity) {
                    draggingEntity = false;
                    return true;
                }
                return false;
            // Other actions, such as a second finger going down, are claimed only during a drag.
            default:
                return draggingEntity;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers in order: pages, ink, entities, then search highlights on top.
        super.onDraw(canvas);
        if (inkLayer != null && !inkLayer.isRecycled()) {
            canvas.drawBitmap(inkLayer, 0, 0, null);
        }
        for (MotionEntity entity : entities) {
            entity.draw(canvas);
        }
        PdfFile pdfFile = getPdfFile();
        // With no document, no highlights are drawn, even if queries are still set.
        for (SearchQuery query : pdfFile == null ? Collections.<SearchQuery>emptyList() : searchQueries.values()) {
            for (SearchMatch match : query.getMatches()) {
                // The current hit gets alpha 0x88 and the others 0x55, so the current one is more
                // opaque.
                searchPaint.setColor(match == currentSearchMatch ? 0x88FF9800 : 0x55FFEB3B);
                for (RectF rect : match.getHighlights()) {
                    // Highlight rects are in page coordinates and are mapped to the view at the
                    // current zoom and scroll on every draw.
                    canvas.drawRect(toView(pdfFile, query.getPage(), rect), searchPaint);
                }
            }
        }
    }

    /**
     * Highlights the search hits (page index to its query), {@code current} in a stronger colour;
     * an empty map takes them away.
     */
    public void setSearchHighlights(Map<Integer, SearchQuery> queries, SearchMatch current) {
        // The map is kept by reference; a later change to it shows on the next redraw.
        searchQueries = queries;
        currentSearchMatch = current;
        invalidate();
    }

    public boolean hasSearchHighlights() {
        return !searchQueries.isEmpty();
    }

    /**
     * Shows the page of a search hit with the hit in the middle of the view (as far as it scrolls).
     */
    public void showSearchMatch(int page, SearchMatch match) {
        // jumpTo puts the page's top at the view's top; the code below then shifts the first
        // highlight to the view centre.
        jumpTo(page);
        PdfFile pdfFile = getPdfFile();
        // If no layout exists yet, jumpTo only stores a pending page and no centring happens.
        if (pdfFile != null && !match.getHighlights().isEmpty()) {
            RectF hit = toView(pdfFile, page, match.getHighlights().get(0));
            // For example, a hit centred at (300, 900) in a 1080x1920 view shifts by (240, 60);
            // moveTo's clamping may leave it short of the centre.
            moveRelativeTo(getWidth() / 2f - hit.centerX(), getHeight() / 2f - hit.centerY());
        }
    }

    private RectF toView(PdfFile pdfFile, int page, RectF pageRect) {
        // The page's view bounds are rounded to whole pixels and passed with the page-space rect
        // to PdfFile's mapping.
        RectF bounds = getPageBoundsInView(page);
        return pdfFile.mapRectToDevice(page, Math.round(bounds.left), Math.round(bounds.top),
                Math.round(bounds.width()), Math.round(bounds.height()), pageRect);
    }

    /**
     * Cuts the ink into one piece per page it touches, each with the page area it covers.
     * The ink layer itself is kept (see {@link #removeAllEntities()}).
     */
    public List<RawSignature> collectRawSignatures() {
        // Entities come first in the result, then ink pieces in page order.
        List<RawSignature> result = new ArrayList<>();
        PdfFile pdfFile = getPdfFile();
        if (pdfFile == null) {
            return result;
        }
        for (MotionEntity entity : entities) {
            NoteAnnotation note = toNoteAnnotation(pdfFile, entity);
            if (note != null) {
                result.add(note);
            }
        }
        // Entities are collected even when there is no ink.
        if (!hasInk() || inkLayer == null) {
            return result;
        }
        // Every page is tested; pages the ink bounds do not overlap are skipped.
        for (int page = 0; page < pdfFile.getPagesCount(); page++) {
            RectF pageBounds = getPageBoundsInView(page);
            // A copy, because intersect changes the rect it is called on.
            RectF piece = new RectF(inkBounds);
            if (!piece.intersect(pageBounds)) {
                continue;
            }
            Rect crop = new Rect();
            // Rounded outward to whole pixels, so edge pixels of a stroke stay inside, and then
            // clipped to the bitmap.
            piece.roundOut(crop);
            if (!crop.intersect(0, 0, inkLayer.getWidth(), inkLayer.getHeight()) || crop.isEmpty()) {
                continue;
            }
            Bitmap image = Bitmap.createBitmap(inkLayer, crop.left, crop.top, crop.width(), crop.height());
            // Dropped when no pixel has any alpha, as when the bounds overlap a page but no stroke
            // landed on it.
            if (isTransparent(image)) {
                image.recycle();
                continue;
            }
            // The page bounds are rounded the same way as in toView, so both mappings agree.
            int startX = Math.round(pageBounds.left);
            int startY = Math.round(pageBounds.top);
            int sizeX = Math.round(pageBounds.width());
            int sizeY = Math.round(pageBounds.height());
            // Both crop corners are mapped to page space; min and max then give a well-ordered
            // rect whichever way the page axes run.
            PointF a = pdfFile.mapDeviceCoordsToPage(page, startX, startY, sizeX, sizeY, crop.left, crop.top);
            PointF b = pdfFile.mapDeviceCoordsToPage(page, startX, startY, sizeX, sizeY, crop.right, crop.bottom);
            RectF pageRect = new RectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
            result.add(new RawSignature(page, pageRect, image));
        }
        return result;
    }

    /**
     * The entity on the page it overlaps most, at its current size.
     */
    private NoteAnnotation toNoteAnnotation(PdfFile pdfFile, MotionEntity entity) {
        // The entity's bounds in view pixels are compared against each page's drawn area.
        RectF box = entity.getBounds();
        int bestPage = -1;
        float bestArea = 0;
        // Only a strictly larger overlap replaces the best, so ties keep the earlier page. For
        // example, 300x40 on page 2 and 300x60 on page 3 picks page 3.
        for (int page = 0; page < pdfFile.getPagesCount(); page++) {
            RectF overlap = new RectF(box);
            if (overlap.intersect(getPageBoundsInView(page))) {
                float area = overlap.width() * overlap.height();
                if (area > bestArea) {
                    bestArea = area;
                    bestPage = page;
                }
            }
        }
        // An entity that touches no page is left out of the result.
        if (bestPage < 0) {
            return null;
        }
        RectF pageBounds = getPageBoundsInView(bestPage);
        int startX = Math.round(pageBounds.left);
        int startY = Math.round(pageBounds.top);
        int sizeX = Math.round(pageBounds.width());
        int sizeY = Math.round(pageBounds.height());
        // Corners are rounded to whole view pixels before mapping, as the ink crops are.
        PointF a = pdfFile.mapDeviceCoordsToPage(bestPage, startX, startY, sizeX, sizeY, Math.round(box.left), Math.round(box.top));
        PointF b = pdfFile.mapDeviceCoordsToPage(bestPage, startX, startY, sizeX, sizeY, Math.round(box.right), Math.round(box.bottom));
        RectF pageRect = new RectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
        // The bitmap comes from renderScaled(), and the entity itself travels with it.
        return new NoteAnnotation(bestPage, pageRect, entity.renderScaled(), entity);
    }

    private static boolean isTransparent(Bitmap bitmap) {
        // Reads one row at a time into a reused buffer and stops at the first pixel whose top 8
        // bits (alpha) are non-zero.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int pixel : row) {
                if ((pixel >>> 24) != 0) {
                    return false;
                }
            }
        }
        return true;
    }
}
