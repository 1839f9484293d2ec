/*
 * Holds the state of one PDF viewer per key in a process-wide registry, and reports changes
 * through PropertyChangeSupport. getInstance returns or creates the instance for a key, and each
 * instance keeps its values in a private Holder. Most setters store the new value first and then
 * fire an event named by a Holder constant, carrying the old and new values; the pending page
 * fields and fileBeforeAttachment are stored without events. Original params and settings are kept
 * as marshalled bytes and are unmarshalled on each read, with a default object returned if that
 * fails. reset clears most fields in place and fires nothing.
 */
package com.evtania.app.pdf.viewer;

import android.graphics.PointF;

import com.evtania.app.jni.PdfDocument;
import com.evtania.app.pdf.params.PDFDigitalSignature;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.pdf.params.RhPDFViewDirection;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.support.Params;
import com.evtania.app.utils.ParcelableUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final  class RhPDFViewerProperties {
    /**
     * Entries are never removed, so each instance lives as long as the process; its listeners stay
     * until removePropertyChangeListener. A null key is accepted and maps to one shared instance.
     */
    private static final Map<String, RhPDFViewerProperties> instancesByKey = new HashMap<>();

    /**
     * Returns the stored instance for an equal key, or creates and stores one on first use, so
     * later calls with the same key share one object and its listeners.
     */
    public static RhPDFViewerProperties getInstance(final String key) {
        RhPDFViewerProperties properties = instancesByKey.get(key);
        if (null == properties) {
            properties = new RhPDFViewerProperties(key);
            instancesByKey.put(key, properties);
        }
        return properties;
    }


    /**
     * All viewer state lives here; reset changes its fields in place rather than replacing the
     * Holder.
     */
    private Holder mHolder;
    /**
     * Built with this object as the event source, so each listener receives this instance as the
     * source of every event.
     */
    private PropertyChangeSupport mPropertyChangeSupport;
    private String keyed;

    private RhPDFViewerProperties(String keyed) {
        this.keyed = keyed;
        this.mHolder = new Holder();
        this.mPropertyChangeSupport = new PropertyChangeSupport(this);
    }

    public String getKeyed() {
        return keyed;
    }

    /**
     * Adds the listener to each named property one by one rather than to all properties, and a
     * null listener is ignored. PropertyChangeSupport keeps duplicates, so a listener set twice
     * gets each event twice until it is removed twice.
     */
    public void setPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        if (null != propertyChangeListener) {
            mPropertyChangeSupport.addPropertyChangeListener(Holder.STR_ORIGINAL_PARAMS, propertyChangeListener);
            mPropertyChangeSupport.addPropertyChangeListener(Holder.STR_CURRENT_FILE_ID, propertyChangeListener);
            mPropertyChangeSupport.addPropertyChangeListener(Holder.STR_CURRENT_FILE, propertyChangeListener);
            mPropertyChangeSupport.addPropertyChangeListener(Holder.STR_CURRENT_FILE_PASSWORD, propertyChangeListener);
            mPropertyChangeSupport.addPropertyChangeListener(Holder.STR_PAGE_INDEX, propertyChangeListener);
            mPropertyChangeSupport.addPropertyChangeListener(Holder.STR_PAGE_SCALE, propertyChangeListener);
            mPropertyChangeSupport.addPropertyChangeListener(Holder.STR_PAGE_CENTER, propertyChangeListener);
            mPropertyChangeSupport.addPropertyChangeListener(Holder.STR_TOTAL_PAGES, propertyChangeListener);
            mPropertyChangeSupport.addPropertyChangeListener(Holder.STR_WRITER_APPLIED, propertyChangeListener);
            mPropertyChangeSupport.addPropertyChangeListener(Holder.STR_PAGE_VIEW_DIR, propertyChangeListener);
            mPropertyChangeSupport.addPropertyChangeListener(Holder.STR_OUTLINES, propertyChangeListener);
            mPropertyChangeSupport.addPropertyChangeListener(Holder.STR_STAMPS, propertyChangeListener);
            mPropertyChangeSupport.addPropertyChangeListener(Holder.STR_DIGITAL_SIGNATURES, propertyChangeListener);
            mPropertyChangeSupport.addPropertyChangeListener(Holder.STR_PEN_TYPE, propertyChangeListener);
            mPropertyChangeSupport.addPropertyChangeListener(Holder.STR_LAST_ERROR, propertyChangeListener);
        }
    }

    /**
     * Removes a listener set through setPropertyChangeListener, as its screen closes; once for
     * each time it was set.
     */
    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        if (null != propertyChangeListener) {
            mPropertyChangeSupport.removePropertyChangeListener(Holder.STR_ORIGINAL_PARAMS, propertyChangeListener);
            mPropertyChangeSupport.removePropertyChangeListener(Holder.STR_CURRENT_FILE_ID, propertyChangeListener);
            mPropertyChangeSupport.removePropertyChangeListener(Holder.STR_CURRENT_FILE, propertyChangeListener);
            mPropertyChangeSupport.removePropertyChangeListener(Holder.STR_CURRENT_FILE_PASSWORD, propertyChangeListener);
            mPropertyChangeSupport.removePropertyChangeListener(Holder.STR_PAGE_INDEX, propertyChangeListener);
            mPropertyChangeSupport.removePropertyChangeListener(Holder.STR_PAGE_SCALE, propertyChangeListener);
            mPropertyChangeSupport.removePropertyChangeListener(Holder.STR_PAGE_CENTER, propertyChangeListener);
            mPropertyChangeSupport.removePropertyChangeListener(Holder.STR_TOTAL_PAGES, propertyChangeListener);
            mPropertyChangeSupport.removePropertyChangeListener(Holder.STR_WRITER_APPLIED, propertyChangeListener);
            mPropertyChangeSupport.removePropertyChangeListener(Holder.STR_PAGE_VIEW_DIR, propertyChangeListener);
            mPropertyChangeSupport.removePropertyChangeListener(Holder.STR_OUTLINES, propertyChangeListener);
            mPropertyChangeSupport.removePropertyChangeListener(Holder.STR_STAMPS, propertyChangeListener);
            mPropertyChangeSupport.removePropertyChangeListener(Holder.STR_DIGITAL_SIGNATURES, propertyChangeListener);
            mPropertyChangeSupport.removePropertyChangeListener(Holder.STR_PEN_TYPE, propertyChangeListener);
            mPropertyChangeSupport.removePropertyChangeListener(Holder.STR_LAST_ERROR, propertyChangeListener);
        }
    }

    public String getCurrentFile() {
        return mHolder.currentFile;
    }

    /**
     * The value is stored before the event fires, so a listener that calls getCurrentFile sees the
     * new path. PropertyChangeSupport skips the event when the old and new values are equal and
     * not null; setting the same path twice fires only once.
     */
    void setCurrentFile(String currentFile) {
        String lastFile = mHolder.currentFile;
        mHolder.currentFile = currentFile;
        mPropertyChangeSupport.firePropertyChange(Holder.STR_CURRENT_FILE, lastFile, currentFile);
    }

    public String getFileBeforeAttachment() {
        return mHolder.fileBeforeAttachment;
    }

    /**
     * Stored silently, and reset does not clear it.
     */
    void setFileBeforeAttachment(String fileBeforeAttachment) {
        mHolder.fileBeforeAttachment = fileBeforeAttachment;
    }

    public String getCurrentFileId() {
        return mHolder.currentFileId;
    }

    void setCurrentFileId(String currentFileId) {
        String lastFileId = mHolder.currentFileId;
        mHolder.currentFileId = currentFileId;
        mPropertyChangeSupport.firePropertyChange(Holder.STR_CURRENT_FILE_ID, lastFileId, currentFileId);
    }

    public String getCurrentFilePassword() {
        return mHolder.currentFilePassword;
    }

    void setCurrentFilePassword(String currentFilePassword) {
        String originalValue = mHolder.currentFilePassword;
        mHolder.currentFilePassword = currentFilePassword;
        mPropertyChangeSupport.firePropertyChange(Holder.STR_CURRENT_FILE_PASSWORD, originalValue, currentFilePassword);
    }

    /**
     * A negative stored scale reads as 0; for example, the -1f that reset and Holder start with is
     * returned as 0.
     */
    public float getCurrentPageScale() {
        return mHolder.currentPageScale < 0 ? 0 : mHolder.currentPageScale;
    }

    /**
     * The raw value is stored unclamped, and getCurrentPageScale clamps it only when read. Setting
     * an equal float again fires no event.
     */
    public void setCurrentPageScale(float currentPageScale) {
        float originalValue = mHolder.currentPageScale;
        mHolder.currentPageScale = currentPageScale;
        mPropertyChangeSupport.firePropertyChange(Holder.STR_PAGE_SCALE, originalValue, currentPageScale);
    }

    /**
     * Any Throwable thrown while unmarshalling the stored bytes is caught and gives a default new
     * Params().
     */
    Params getOriginalParams() {
        try {
            return ParcelableUtil.unmarshall(mHolder.originalParams, Params.CREATOR);
        } catch (Throwable e) {
            return new Params();
        }
    }

    /**
     * Arrays compare by identity, so a new array with the same bytes still fires an event, while
     * passing the same array again does not.
     */
    void setOriginalParams(byte[] originalParams) {
        byte[] originalOriginalParams = mHolder.originalParams;
        mHolder.originalParams = originalParams;
        mPropertyChangeSupport.firePropertyChange(Holder.STR_ORIGINAL_PARAMS, originalOriginalParams, originalParams);
    }

    /**
     * The object is marshalled first, so the stored value and the event both carry bytes, not the
     * Params object.
     */
    void setOriginalParams(Params originalParams) {
        setOriginalParams(ParcelableUtil.marshall(originalParams));
    }

    /**
     * Any Throwable while unmarshalling gives a default new PDFSettings().
     */
    PDFSettings getOriginalSettings() {
        try {
            return ParcelableUtil.unmarshall(mHolder.originalSettings, PDFSettings.CREATOR);
        } catch (Throwable e) {
            return new PDFSettings();
        }
    }

    void setOriginalSettings(byte[] originalSettings) {
        byte[] originalOriginalSettings = mHolder.originalSettings;
        mHolder.originalSettings = originalSettings;
        mPropertyChangeSupport.firePropertyChange(Holder.STR_ORIGINAL_SETTINGS, originalOriginalSettings, originalSettings);
    }

    /**
     * Marshalled to bytes before the byte-array overload stores it and fires the event.
     */
    void setOriginalSettings(PDFSettings originalSettings) {
        setOriginalSettings(ParcelableUtil.marshall(originalSettings));
    }

    public PointF getPageCenter() {
        return mHolder.pageCenter;
    }

    /**
     * Stores the caller's PointF itself, so a later change to that object changes what
     * getPageCenter returns without firing an event.
     */
    public void setPageCenter(PointF pageCenter) {
        PointF lastPageCenter = mHolder.pageCenter;
        mHolder.pageCenter = pageCenter;
        mPropertyChangeSupport.firePropertyChange(Holder.STR_PAGE_CENTER, lastPageCenter, pageCenter);
    }

    public int getPageCount() {
        return mHolder.totalPages;
    }

    /**
     * Boxed ints compare by value, so setting the same count again fires nothing.
     */
    void setPageCount(int totalPages) {
        int originalPages = mHolder.totalPages;
        mHolder.totalPages = totalPages;
        mPropertyChangeSupport.firePropertyChange(Holder.STR_TOTAL_PAGES, originalPages, totalPages);
    }

    public int getPageIndex() {
        return mHolder.pageIndex;
    }

    /**
     * There is no check against getPageCount; any int is stored and reported.
     */
    public void setPageIndex(int pageIndex) {
        int lastPageIndex = mHolder.pageIndex;
        mHolder.pageIndex = pageIndex;
        mPropertyChangeSupport.firePropertyChange(Holder.STR_PAGE_INDEX, lastPageIndex, pageIndex);
    }

    public PointF getPendingPageCenter() {
        return mHolder.pendingPageCenter;
    }

    /**
     * Pending values fire no events; reset sets them back to null, -1, -1f and 0f.
     */
    void setPendingPageCenter(PointF pendingPageCenter) {
        mHolder.pendingPageCenter = pendingPageCenter;
    }

    int getPendingPageIndex() {
        return mHolder.pendingPageIndex;
    }

    void setPendingPageIndex(int pendingPageIndex) {
        mHolder.pendingPageIndex = pendingPageIndex;
    }

    public float getPendingPageScale() {
        return mHolder.pendingPageScale;
    }

    void setPendingPageScale(float pendingPageScale) {
        mHolder.pendingPageScale = pendingPageScale;
    }

    float getPendingPageProgress() {
        return mHolder.pendingPageProgress;
    }

    void setPendingPageProgress(float pendingPageProgress) {
        mHolder.pendingPageProgress = pendingPageProgress;
    }

    public void setHandWrittenDataApplied(boolean handWrittenDataApplied) {
        boolean lastValue = mHolder.handWrittenDataApplied;
        mHolder.handWrittenDataApplied = handWrittenDataApplied;
        mPropertyChangeSupport.firePropertyChange(Holder.STR_WRITER_APPLIED, lastValue, handWrittenDataApplied);
    }

    public boolean isHandWrittenDataApplied() {
        return mHolder.handWrittenDataApplied;
    }

    /**
     * Neither reset nor any other method here restores the direction, so it outlives a file
     * change; the default is HORIZONTAL.
     */
    void setPageViewDirection(RhPDFViewDirection viewDirection) {
        RhPDFViewDirection lastValue = mHolder.viewDirection;
        mHolder.viewDirection = viewDirection;
        mPropertyChangeSupport.firePropertyChange(Holder.STR_PAGE_VIEW_DIR, lastValue, viewDirection);
    }

    public RhPDFViewDirection getPageViewDirection() {
        return mHolder.viewDirection;
    }

    public void setPenType(PDFViewContext.PenType penType) {
        PDFViewContext.PenType lastValue = mHolder.penType;
        mHolder.penType = penType;
        mPropertyChangeSupport.firePropertyChange(Holder.STR_PEN_TYPE, lastValue, penType);
    }

    public PDFViewContext.PenType getPenType() {
        return mHolder.penType;
    }

    /**
     * Checks the flattened list, so a single root bookmark without children already counts.
     */
    public boolean hasOutlines() {
        return !mHolder.outlines.isEmpty();
    }

    /**
     * The view is read-only but live: a later setOutlines or reset changes what holders of this
     * list see.
     */
    public List<PdfDocument.Bookmark> getOutlines() {
        return Collections.unmodifiableList(mHolder.outlines);
    }

    /**
     * The old entries are copied before clearing so that the event's old value is not the emptied
     * list. Each root is flattened depth-first with parents before children; roots A (children B,
     * whose child is C) and D give [A, B, C, D]. List equality compares elements, so an unchanged
     * outline fires no event. A null argument throws only after the old entries have been cleared.
     */
    public void setOutlines(List<PdfDocument.Bookmark> outlines) {
        List<PdfDocument.Bookmark> originOutlines = new ArrayList<>(mHolder.outlines);
        mHolder.outlines.clear();
        for (PdfDocument.Bookmark bookmark : outlines) {
            flattenOutline(bookmark, mHolder.outlines);
        }
        mPropertyChangeSupport.firePropertyChange(Holder.STR_OUTLINES, originOutlines, mHolder.outlines);
    }

    /**
     * The old entries are copied, then the previous list is cleared in place, then the caller's
     * list is kept by reference. A list passed in earlier is therefore emptied here, and reset
     * later empties this caller's list.
     */
    void setStamps(List<V8Stamp> stamps) {
        List<V8Stamp> oldStamps = new ArrayList<>(mHolder.stamps);
        mHolder.stamps.clear();
        mHolder.stamps = stamps;
        mPropertyChangeSupport.firePropertyChange(Holder.STR_STAMPS, oldStamps, mHolder.stamps);
    }

    /**
     * Uses an empty list as the old value so that listeners are told about the current stamps.
     * Because two empty lists are equal, no event fires when there are no stamps.
     */
    void notifyAllOnStampsChanged() {
        mPropertyChangeSupport.firePropertyChange(Holder.STR_STAMPS, new ArrayList(), mHolder.stamps);
    }

    /**
     * Same steps as setStamps: the previous list is cleared in place and the caller's list is kept
     * by reference.
     */
    void setDigitalSignatures(List<PDFDigitalSignature> digitalSignatures) {
        List<PDFDigitalSignature> oldSignatures = new ArrayList<>(mHolder.digitalSignatures);
        mHolder.digitalSignatures.clear();
        mHolder.digitalSignatures = digitalSignatures;
        mPropertyChangeSupport.firePropertyChange(Holder.STR_DIGITAL_SIGNATURES, oldSignatures, mHolder.digitalSignatures);
    }

    /**
     * No event fires when the signature list is empty, because it then equals the empty old value.
     */
    void notifyAllOnDigitalSignaturesChanged() {
        mPropertyChangeSupport.firePropertyChange(Holder.STR_DIGITAL_SIGNATURES, new ArrayList(), mHolder.digitalSignatures);
    }

    /**
     * Throwables compare by identity, so passing the same error object twice fires once; a new
     * error with the same message fires again.
     */
    void updateError(Throwable lastSystemError) {
        Throwable lastValue = mHolder.lastThrowable;
        mHolder.lastThrowable = lastSystemError;
        mPropertyChangeSupport.firePropertyChange(Holder.STR_LAST_ERROR, lastValue, lastSystemError);
    }

    /**
     * No events fire here, so listeners are not told about the cleared values. totalPages,
     * currentFileId, fileBeforeAttachment, original params and settings, view direction and pen
     * type keep their values.
     */
    public void reset() {
        mHolder.lastThrowable = null;
        mHolder.currentFile = null;
        mHolder.currentFilePassword = null;
        mHolder.pageIndex = -1;
        mHolder.currentPageScale = -1f;
        mHolder.pageCenter = null;
        mHolder.pendingPageIndex = -1;
        mHolder.pendingPageScale = -1f;
        mHolder.pendingPageProgress = 0f;
        mHolder.pendingPageCenter = null;
        mHolder.handWrittenDataApplied = false;
        mHolder.outlines.clear();
        mHolder.stamps.clear();
        mHolder.digitalSignatures.clear();
    }

    /**
     * Adds the bookmark before its children, recursing once for each nesting level.
     */
    private void flattenOutline(PdfDocument.Bookmark bookmark, List<PdfDocument.Bookmark> flatList) {
        flatList.add(bookmark);
        if (bookmark.hasChildren()) {
            for (PdfDocument.Bookmark child : bookmark.getChildren()) {
                flattenOutline(child, flatList);
            }
        }
    }

    /**
     * The constants are the property names used both for registering listeners and for firing
     * events.
     */
    private static class Holder {
        final static String STR_ORIGINAL_PARAMS = "originalParams";
        final static String STR_ORIGINAL_SETTINGS = "originalSettings";
        final static String STR_CURRENT_FILE_PASSWORD = "currentFilePassword";
        final static String STR_CURRENT_FILE_ID = "currentFileId";
        final static String STR_CURRENT_FILE = "currentFile";
        final static String STR_PAGE_SCALE = "currentPageScale";
        final static String STR_PAGE_CENTER = "pageCenter";
        final static String STR_PAGE_INDEX = "pageIndex";
        final static String STR_TOTAL_PAGES = "totalPages";
        final static String STR_WRITER_APPLIED = "handWrittenDataApplied";
        final static String STR_PAGE_VIEW_DIR = "viewDirection";
        final static String STR_OUTLINES = "outlines";
        final static String STR_STAMPS = "stamps";
        final static String STR_DIGITAL_SIGNATURES = "digitalSignatures";
        final static String STR_PEN_TYPE = "penType";
        final static String STR_LAST_ERROR = "lastError";

        /**
         * These defaults are the same values that reset restores, except totalPages, which reset
         * leaves unchanged.
         */
        int pageIndex = -1;
        float currentPageScale = -1f;
        PointF pageCenter = null;
        int totalPages = 0;
        boolean handWrittenDataApplied = false;


        int pendingPageIndex = -1;
        float pendingPageScale = -1f;
        float pendingPageProgress = 0f;
        PointF pendingPageCenter = null;


        byte[] originalParams;
        byte[] originalSettings;
        String currentFile;
        String fileBeforeAttachment;
        String currentFileId;
        String currentFilePassword;
        Throwable lastThrowable = null;
        RhPDFViewDirection viewDirection = RhPDFViewDirection.HORIZONTAL;
        PDFViewContext.PenType penType = PDFViewContext.PenType.HARD_TRIMMED;

        /**
         * Initialised empty so that hasOutlines, getOutlines and reset can use the lists without
         * null checks until a setter replaces stamps or signatures.
         */
        List<PdfDocument.Bookmark> outlines = new ArrayList<>();
        List<V8Stamp> stamps = new ArrayList<>();
        List<PDFDigitalSignature> digitalSignatures = new ArrayList<>();
    }
}
