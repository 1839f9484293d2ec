/*
 * Base for viewer sub-views that hand most of their work to one shared reader object. Each
 * subclass reports a SubViewType, builds itself in createInternal (reached only through the final
 * create()), and implements show, hide, isVisible and destroy. The activity, theme colors, message
 * receivers and visibility changes are all forwarded to the reader, so sub-views are styled and
 * toggled the same way it is. It extends Handler, whose no-argument constructor binds each
 * instance to the Looper of the thread that creates it.
 */
package com.evtania.app.pdf.viewer.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.Keep;
import android.view.View;

import com.evtania.app.base.event.InternalMessageReceiver;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;

@Keep
public abstract class SubView extends Handler {

    public enum SubViewType {
        DIGITAL_SIGNATURE_INFO,
        FILE_ATTACHMENT,
        OPTIONS_MENU,
        OUTLINES_LIST,
        DRAW_CONTROLLER,
        STAMP_CONTROLLER,
        DIGITAL_SIGN_DIALOG,
        DIGITAL_SIGN_TOOLS,
        PREFERENCES,
        THUMBNAILS,
        NAVIGATION_MENU,
        ASSISTIVE_BUTTON,
        TEXT_MARKUP_TOOLS,
        TEXT_ANNOTATION_TOOLS,
        IMAGE_ANNOTATION_TOOLS,
        FREE_TEXT_SIGNATURE_EDITOR,

        PAGE_LAYOUT, SEARCH
    }

    /**
     * Shared reader that every helper below forwards to; it is set once in the constructor and
     * never reassigned.
     */
    protected final RhPDFReaderApi reader;

    protected SubView(RhPDFReaderApi reader) {
        this.reader = reader;
    }

    protected Activity getContext() {
        return reader.getActivity();
    }

    /**
     * Final so every subclass is built through this one entry point; subclasses put their setup in
     * createInternal.
     */
    public final void create() {
        createInternal();
    }

    protected abstract void createInternal();

    public abstract void destroy();

    public abstract SubViewType getViewType();

    public InternalMessageReceiver createMessageReceiver() {
        return reader.createMessageReceiver();
    }

    /**
     * Subclasses override this to react to events; the default ignores every event and accepts a
     * null bizData.
     */
    public void handleInternalEvent(String event, Bundle bizData) {
        // Do nothing ...
    }

    public abstract void hide();

    public abstract void show();

    public abstract boolean isVisible();

    public RhPDFReaderApi getViewer() {
        return reader;
    }

    /**
     * Each color getter returns the reader's current value on every call, so nothing is cached
     * here.
     */
    @ColorInt
    protected int getPrimaryColor() {
        return reader.getPrimaryColor();
    }

    @ColorInt
    protected int getPrimaryControlColor() {
        return reader.getPrimaryControlColor();
    }

    @ColorInt
    protected int getPrimaryDarkColor() {
        return reader.getPrimaryDarkColor();
    }

    @ColorInt
    protected int getAccentColor() {
        return reader.getAccentColor();
    }

    @ColorInt
    protected int getControllerActivatedColor() {
        return reader.getControllerActivatedColor();
    }

    @ColorInt
    protected int getNormalTextColor() {
        return reader.getNormalTextColor();
    }

    @ColorInt
    protected int getDisabledTextColor() {
        return reader.getDisabledTextColor();
    }

    /**
     * Visibility changes go through the reader rather than View.setVisibility, so the reader
     * decides how views are hidden or shown.
     */
    protected void visibilityGone(View... controlViews) {
        reader.visibilityGone(controlViews);
    }

    protected void visibilityShow(View... controlViews) {
        reader.visibilityShow(controlViews);
    }

}
