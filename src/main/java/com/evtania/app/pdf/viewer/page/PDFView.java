/*
 * Lays out and shows a document's pages through PdfFile, keeping zoom and the document's top-left
 * view offset as its position state. Every move goes through moveTo, which clamps the offsets and
 * recomputes the current page. Opening, rendering and closing run on one single-thread executor
 * and report back through the main-thread handler. A generation counter, bumped by load and
 * recycle, makes late results for a replaced document drop out. onDraw draws each visible page
 * from an LRU bitmap cache, or a white sheet, and queues a render when the cached bitmap is
 * missing or too far off the wanted width.
 */
package com.evtania.app.pdf.viewer.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import com.evtania.app.jni.PdfDocument;
import com.evtania.app.jni.compat.SizeF;
import com.evtania.app.pdf.viewer.listener.OnPageChangeListener;
import com.evtania.app.pdf.viewer.page.link.DefaultLinkHandler;
import com.evtania.app.pdf.viewer.page.link.LinkHandler;
import com.evtania.app.pdf.viewer.page.listener.OnLoadCompleteListener;
import com.evtania.app.pdf.viewer.page.listener.OnPageErrorListener;
import com.evtania.app.pdf.viewer.page.listener.OnTapListener;
import com.evtania.app.pdf.viewer.page.model.LinkTapEvent;
import com.evtania.app.pdf.viewer.page.util.Constants;
import com.evtania.app.pdf.viewer.page.util.FitPolicy;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the pages of a PDF document one after another (vertically or horizontally), with
 * scrolling, flinging, pinch and double-tap zoom. Pages are rendered in the background into
 * bitmaps at the current zoom and cached; until a page is ready its last bitmap is stretched
 * (or a white sheet drawn).
 * <p>
 * Offsets: {@link #getCurrentXOffset()}/{@link #getCurrentYOffset()} are where the document's
 * top-left corner is drawn in the view (0 or negative when scrolled).
 */
public class PDFView extends View {

    /**
     * Gap between pages, converted to pixels using the display density when the layout is built.
     */
    private static final int SPACING_DP = 8;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One daemon thread, so opening, rendering and closing run one at a time in submission order,
     * and the thread does not keep the process alive.
     */
    private final ExecutorService renderExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PDFView-render");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Pages with a render queued or running, so a page is never queued twice; every access
     * synchronizes on the set itself.
     */
    private final Set<Integer> pendingRenders = new HashSet<>();
    /**
     * Rendered bitmaps by page index, with sizes counted in KB.
     */
    private final LruCache<Integer, Bitmap> pageCache;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint sheetPaint = new Paint();

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final OverScroller scroller;

    private PdfDocument pdfDocument;
    private PdfFile pdfFile;
    private FitPolicy fitPolicy = FitPolicy.WIDTH;
    private boolean swipeVertical = true;
    private float zoom = 1f;
    private float currentXOffset;
    private float currentYOffset;
    private int currentPage;
    private int backgroundColor = Color.LTGRAY;
    /**
     * True until a document has been opened, and again after recycle.
     */
    private boolean recycled = true;
    /** Generation of the loaded document; renders of an older one are dropped. */
    private int generation;
    /**
     * Page to show once the layout exists; -1 means none.
     */
    private int pendingJumpPage = -1;
    private final LinkHandler linkHandler = new DefaultLinkHandler(this);

    private OnLoadCompleteListener onLoadCompleteListener;
    private OnPageErrorListener onPageErrorListener;
    private OnPageChangeListener onPageChangeListener;
    private OnTapListener onTapListener;

    public PDFView(Context context) {
        super(context);
        // Cache budget in KB: a sixth of the maximum heap, capped at 64 MB and at least 4 MB. For
        // example, a 256 MB heap gives 43690 KB.
        int maxKb = (int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 6, 64 * 1024);
        pageCache = new LruCache<Integer, Bitmap>(Math.max(maxKb, 4 * 1024)) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                // At least 1 KB, so tiny bitmaps still count against the budget.
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
        sheetPaint.setColor(Color.WHITE);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances run opposite to the finger's movement, so they are negated to
                // make the content follow the finger.
                moveRelativeTo(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startFling(velocityX, velocityY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onTapListener != null && onTapListener.onTap(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 90% of the double-tap zoom (2.25), a double tap zooms in to 2.5 at the tap
                // point; from there on, it zooms back to the minimum. For example, zoom 2.3 zooms
                // out.
                if (zoom < DOUBLE_TAP_ZOOM * 0.9f) {
                    zoomCenteredTo(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                } else {
                    zoomCenteredTo(Constants.Pinch.MINIMUM_ZOOM, e.getX(), e.getY());
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous scale event, so it multiplies the
                // running zoom.
                zoomCenteredTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // One more redraw once the pinch ends.
                invalidate();
            }
        });
    }

    // ------------------------------------------------------------------ loading

    /**
     * Opens a document in the background and shows it from its first page (or {@code startPage}).
     * The listeners are told about the result on the main thread.
     */
    public void load(final File file, final String password, FitPolicy fitPolicy, boolean swipeVertical, final int startPage) {
        // Closing the old document also bumps generation, and this load then takes the next value.
        recycle();
        this.fitPolicy = fitPolicy == null ? FitPolicy.WIDTH : fitPolicy;
        this.swipeVertical = swipeVertical;
        this.pendingJumpPage = startPage;
        // Both callbacks below compare against this value; any later load or recycle changes
        // generation and silences them.
        final int myGeneration = ++generation;
        renderExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final PdfDocument document = PdfDocument.open(file, password);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A document that finishes opening after its load was replaced is
                            // closed at once.
                            if (myGeneration != generation) {
                                document.close();
                                return;
                            }
                            onDocumentOpened(document);
                        }
                    });
                } catch (final Throwable t) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Failures to open are reported with page -1.
                            if (myGeneration == generation && onPageErrorListener != null) {
                                onPageErrorListener.onPageError(-1, t);
                            }
                        }
                    });
                }
            }
        });
    }

    private void onDocumentOpened(PdfDocument document) {
        this.pdfDocument = document;
        this.recycled = false;
        // The layout needs the view size; without one, onSizeChanged builds it later.
        if (getWidth() > 0 && getHeight() > 0) {
            setupPdfFile();
        }
        // else: set up in onSizeChanged
    }

    private void setupPdfFile() {
        if (pdfDocument == null) {
            return;
        }
        // Built from the view size, fit policy, direction and spacing in pixels (8 dp times
        // density, for example 24 px at density 3); zoom and offsets then start fresh.
        pdfFile = new PdfFile(pdfDocument, fitPolicy, new SizeF(getWidth(), getHeight()), swipeVertical,
                Math.round(SPACING_DP * getResources().getDisplayMetrics().density));
        zoom = 1f;
        currentXOffset = 0;
        currentYOffset = 0;
        if (onLoadCompleteListener != null) {
            onLoadCompleteListener.loadComplete(pdfFile.getPagesCount());
        }
        // Only a start page above 0 jumps there; 0 or -1 shows the start through moveTo, which
        // also centres content smaller than the view.
        if (pendingJumpPage > 0) {
            jumpTo(pendingJumpPage);
        } else {
            moveTo(0, 0);
        }
        pendingJumpPage = -1;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A document still opening or none loaded: nothing to lay out.
        if (w <= 0 || h <= 0 || pdfDocument == null) {
            return;
        }
        if (pdfFile == null) {
            setupPdfFile();
        } else {
            // On a resize with a layout, page sizes are recomputed and cached bitmaps dropped,
            // since they were sized for the old layout; the page that was current is shown at the
            // top again.
            int page = currentPage;
            pdfFile.recalculatePageSizes(new SizeF(w, h));
            clearCache();
            jumpTo(page);
        }
    }

    /**
     * Closes the document and forgets its pages.
     */
    public void recycle() {
        // Bumped first, so renders and opens still in flight are discarded when their results
        // arrive.
        generation++;
        clearCache();
        final PdfFile oldFile = pdfFile;
        final PdfDocument oldDocument = pdfDocument;
        // PdfFile.dispose is used when a layout exists; otherwise only the opened document is
        // closed.
        if (oldFile != null || oldDocument != null) {
            Runnable closer = new Runnable() {
                @Override
                public void run() {
                    if (oldFile != null) {
                        oldFile.dispose();
                    } else {
                        oldDocument.close();
                    }
                }
            };
            // The close is queued behind any queued render, so it does not run during one; if the
            // executor refuses it, as after shutdown, it runs on this thread.
            try {
                renderExecutor.execute(closer);
            } catch (RuntimeException e) {
                closer.run();
            }
        }
        pdfFile = null;
        pdfDocument = null;
        recycled = true;
        zoom = 1f;
        currentXOffset = 0;
        currentYOffset = 0;
        currentPage = 0;
        invalidate();
    }

    public boolean isRecycled() {
        return recycled;
    }

    private void clearCache() {
        // Forgotten pages can be requested again by the next draw.
        synchronized (pendingRenders) {
            pendingRenders.clear();
        }
        pageCache.evictAll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scroller.forceFinished(true);
    }

    /**
     * Stops the render thread; the view can't load documents afterwards.
     */
    public void destroy() {
        // recycle queues the close before shutdown; shutdown still runs work already queued, so
        // the close happens.
        recycle();
        // After this, the executor refuses new work.
        renderExecutor.shutdown();
    }

    // ------------------------------------------------------------------ state

    public PdfFile getPdfFile() {
        return pdfFile;
    }

    /**
     * The single render thread; the document is closed on it too, so work queued here never runs
     * while the document is being closed.
     */
    public Executor getRenderExecutor() {
        return renderExecutor;
    }

    public int getPageCount() {
        return pdfFile == null ? 0 : pdfFile.getPagesCount();
    }

    public float getZoom() {
        return zoom;
    }

    public boolean isSwipeVertical() {
        return swipeVertical;
    }

    public float getCurrentXOffset() {
        return currentXOffset;
    }

    public float getCurrentYOffset() {
        return currentYOffset;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setPageBackgroundColor(int color) {
        this.backgroundColor = color;
        invalidate();
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        this.onLoadCompleteListener = listener;
    }

    public void setOnPageErrorListener(OnPageErrorListener listener) {
        this.onPageErrorListener = listener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    public void setOnTapListener(OnTapListener listener) {
        this.onTapListener = listener;
    }

    // ------------------------------------------------------------------ moving

    /**
     * Shows the page at the top (left) of the view.
     */
    public void jumpTo(int page) {
        if (pdfFile == null) {
            pendingJumpPage = page;
            return;
        }
        // Clamped to a valid page; the offset across the scroll axis is kept.
        page = Math.max(0, Math.min(page, pdfFile.getPagesCount() - 1));
        float offset = -pdfFile.getPageOffset(page, zoom);
        if (swipeVertical) {
            moveTo(currentXOffset, offset);
        } else {
            moveTo(offset, currentYOffset);
        }
    }

    public void moveRelativeTo(float dx, float dy) {
        moveTo(currentXOffset + dx, currentYOffset + dy);
    }

    /**
     * Moves the document so its top-left corner is at (x, y), kept within the document bounds.
     */
    public void moveTo(float x, float y) {
        if (pdfFile == null) {
            return;
        }
        // Along the scroll axis the content is the zoomed document length; across it, it is the
        // widest or tallest page times zoom.
        float contentW = swipeVertical ? pdfFile.getMaxPageWidth() * zoom : pdfFile.getDocLen(zoom);
        float contentH = swipeVertical ? pdfFile.getDocLen(zoom) : pdfFile.getMaxPageHeight() * zoom;
        currentXOffset = clampOffset(x, contentW, getWidth());
        currentYOffset = clampOffset(y, contentH, getHeight());
        updateCurrentPage();
        invalidate();
    }

    /**
     * Content that fits is centred; larger content keeps the offset between view minus content and
     * 0. For example, content 3000 in view 1000 allows -2000 to 0, and content 800 in view 1000
     * gives 100.
     */
    private static float clampOffset(float offset, float content, float view) {
        if (content <= view) {
            return (view - content) / 2f;
        }
        return Math.max(view - content, Math.min(0, offset));
    }

    private void updateCurrentPage() {
        if (pdfFile == null) {
            return;
        }
        // The current page is the one at the view's centre along the scroll axis, in document
        // coordinates.
        float center = swipeVertical ? -currentYOffset + getHeight() / 2f : -currentXOffset + getWidth() / 2f;
        int page = pdfFile.getPageAtOffset(center, zoom);
        // The listener is told only when the page actually changes.
        if (page != currentPage) {
            currentPage = page;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(page, pdfFile.getPagesCount());
            }
        }
    }

    /**
     * Zooms to {@code newZoom} keeping the document point under (pivotX, pivotY) in place.
     */
    public void zoomCenteredTo(float newZoom, float pivotX, float pivotY) {
        // Clamped to the pinch limits. The ratio then scales the pivot's distance from the offset;
        // for example, zoom 1 to 2 at pivot x 500 with offset 0 gives offset -500, so the point
        // under the pivot stays put.
        newZoom = Math.max(Constants.Pinch.MINIMUM_ZOOM, Math.min(Constants.Pinch.MAXIMUM_ZOOM, newZoom));
        float ratio = newZoom / zoom;
        zoom = newZoom;
        // moveTo may still clamp or centre this result near the edges.
        float x = pivotX - (pivotX - currentXOffset) * ratio;
        float y = pivotY - (pivotY - currentYOffset) * ratio;
        moveTo(x, y);
    }

    public void resetZoom() {
        zoomCenteredTo(Constants.Pinch.MINIMUM_ZOOM, getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * Hands a tap on a link of a page to the link handler.
     *
     * @return whether the view point (x, y) is on a link
     */
    public boolean handleLinkTap(float x, float y) {
        if (pdfFile == null) {
            return false;
        }
        // Pages are scanned in order; the first link under the point, on a page containing the
        // point, handles the tap.
        for (int page = 0; page < pdfFile.getPagesCount(); page++) {
            RectF bounds = getPageBoundsInView(page);
            if (!bounds.contains(x, y)) {
                continue;
            }
            // Link bounds are in page space and are mapped to the view as search highlights are.
            for (PdfDocument.Link link : pdfDocument.getPageLinks(page)) {
                RectF area = pdfFile.mapRectToDevice(page, Math.round(bounds.left), Math.round(bounds.top),
                        Math.round(bounds.width()), Math.round(bounds.height()), link.getBounds());
                if (area.contains(x, y)) {
                    linkHandler.handleLinkEvent(new LinkTapEvent(link));
                    return true;
                }
            }
        }
        return false;
    }

    private void startFling(float velocityX, float velocityY) {
        if (pdfFile == null) {
            return;
        }
        float contentW = swipeVertical ? pdfFile.getMaxPageWidth() * zoom : pdfFile.getDocLen(zoom);
        float contentH = swipeVertical ? pdfFile.getDocLen(zoom) : pdfFile.getMaxPageHeight() * zoom;
        // The fling range runs from view minus content (0 when the content fits) up to 0, which
        // matches moveTo's clamp for large content.
        int minX = (int) Math.min(0, getWidth() - contentW);
        int minY = (int) Math.min(0, getHeight() - contentH);
        scroller.fling((int) currentXOffset, (int) currentYOffset, (int) velocityX, (int) velocityY,
                minX, 0, minY, 0);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Runs on each animation frame while the fling lasts, feeding each position through
        // moveTo.
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pdfFile == null) {
            return super.onTouchEvent(event);
        }
        // The scale detector sees every event; the gesture detector is skipped during a pinch, so
        // a pinch does not also scroll.
        boolean handled = scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            handled = gestureDetector.onTouchEvent(event) || handled;
        }
        // One more redraw when the finger lifts.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            invalidate();
        }
        return handled || super.onTouchEvent(event);
    }

    // ------------------------------------------------------------------ drawing

    /**
     * Where page {@code page} is drawn in the view at the current zoom and offsets.
     */
    public RectF getPageBoundsInView(int page) {
        // main is the page's offset along the scroll axis and secondary its offset across it; the
        // current view offsets are added to both.
        SizeF size = pdfFile.getScaledPageSize(page, zoom);
        float main = pdfFile.getPageOffset(page, zoom);
        float secondary = pdfFile.getSecondaryPageOffset(page, zoom);
        // With vertical swiping, main runs along y; otherwise it runs along x.
        float left = currentXOffset + (swipeVertical ? secondary : main);
        float top = currentYOffset + (swipeVertical ? main : secondary);
        return new RectF(left, top, left + size.getWidth(), top + size.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (pdfFile == null) {
            return;
        }
        RectF viewRect = new RectF(0, 0, getWidth(), getHeight());
        int count = pdfFile.getPagesCount();
        for (int page = 0; page < count; page++) {
            RectF bounds = getPageBoundsInView(page);
            // Only pages that overlap the view are drawn or rendered.
            if (!RectF.intersects(bounds, viewRect)) {
                continue;
            }
            Bitmap bitmap = pageCache.get(page);
            if (bitmap != null && !bitmap.isRecycled()) {
                // The cached bitmap is stretched to the current bounds until a render at the new
                // size arrives.
                canvas.drawBitmap(bitmap, null, bounds, bitmapPaint);
            } else {
                canvas.drawRect(bounds, sheetPaint);
            }
            // Height follows the drawn aspect ratio of the page.
            int wanted = renderWidth(bounds.width());
            // Renders again when the bitmap is missing or its width differs by more than an
            // eighth. For example, wanted 1200 accepts 1050 to 1350.
            if (bitmap == null || Math.abs(bitmap.getWidth() - wanted) > wanted / 8) {
                requestRender(page, wanted, Math.round(wanted * bounds.height() / bounds.width()));
            }
        }
    }

    /**
     * Pages are rendered at their drawn width, at most twice the view width (to bound memory).
     */
    private int renderWidth(float drawnWidth) {
        // For example, a 1080-wide view caps a page drawn 3000 wide at 2160; the result is at
        // least 1.
        int max = Math.max(1, getWidth() * 2);
        return Math.max(1, Math.min(Math.round(drawnWidth), max));
    }

    private void requestRender(final int page, final int width, final int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        synchronized (pendingRenders) {
            // add returns false when the page is already pending.
            if (!pendingRenders.add(page)) {
                return;
            }
        }
        // Captured now, so the task uses this layout and generation even if they change before it
        // runs.
        final PdfFile file = pdfFile;
        final int myGeneration = generation;
        try {
            renderExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    Throwable error = null;
                    try {
                        // The page is opened before rendering; any Throwable, out-of-memory
                        // included, is caught and a partly built bitmap recycled.
                        file.openPage(page);
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        file.renderPageBitmap(bitmap, page, new Rect(0, 0, width, height), true);
                    } catch (Throwable t) {
                        error = t;
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        bitmap = null;
                    }
                    final Bitmap result = bitmap;
                    final Throwable failure = error;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The pending mark is cleared in every case, before the generation
                            // check, so the page can be asked for again.
                            synchronized (pendingRenders) {
                                pendingRenders.remove(page);
                            }
                            // Results for a replaced document are not cached or reported.
                            if (myGeneration != generation) {
                                return;
                            }
                            if (result != null) {
                                // put evicts the least recently used pages once the budget is
                                // exceeded.
                                pageCache.put(page, result);
                                invalidate();
                            } else if (onPageErrorListener != null) {
                                onPageErrorListener.onPageError(page, failure);
                            }
                        }
                    });
                }
            });
        } catch (RuntimeException e) {
            // If the executor refuses the task, the page is unmarked so a later draw can ask
            // again.
            synchronized (pendingRenders) {
                pendingRenders.remove(page);
            }
        }
    }
}
