package com.evtania.app.pdf.viewer.api;

/**
 * The reader's floating button that opens the assistive-touch menu.
 */
public interface AssistiveButtonApi {

    void show();

    void hide();

    boolean isVisible();
}
