/*
 * Extends the reader contract with activity-level operations: finishing without acknowledgement,
 * exposing a UICompatActivity, showing the Up arrow with an optional title, and highlighting or
 * hiding toolbar menus and action views.
 */
package com.evtania.app.pdf.viewer;

import com.evtania.app.base.view.UICompatActivity;

/**
 * PDF Main Activity 的功能接口。
 *
 */
public interface RhPDFViewerApi extends RhPDFReaderApi {

    void finishWithoutAcknowledgement();

    UICompatActivity asCompatActivity();

    void showHomeAsUp(boolean showHomeEnabled);

    void showHomeAsUp(boolean showHomeEnabled, String title);

    void highlightToolbarSignatureMenu(int signaturePosition);

    void highlightToolbarSignatureMenu(boolean picker);

    void highlightToolbarStampingMenu(boolean picker);

    void highlightToolbarNoteMenu(boolean editing);

    void hideToolbarStampActionButtons();

    void hideToolbarActionView();

    void showToolbarActionView();

}
