/*
 * Contract to show signature details for an index, hide them, and report visibility.
 */
package com.evtania.app.pdf.viewer.api;

public interface DigitalSignatureInfoApi {

    void show(final int index, final String signInfo);

    void hide();

    public void hide(final Runnable callback);

    boolean isVisible();
}
