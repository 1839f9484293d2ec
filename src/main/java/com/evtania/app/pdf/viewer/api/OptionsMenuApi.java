/*
 * Contract to show, hide (optionally with a callback) or toggle a menu.
 */
package com.evtania.app.pdf.viewer.api;

public interface OptionsMenuApi {

    void show();

    void hide();

    void hide(final Runnable callback);

    void toggle();
}
