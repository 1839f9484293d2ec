package com.evtania.app.utils.res;

import android.content.res.Resources;

/**
 * Looks SDK resources up by name (theme styles and colours chosen at run time).
 */
public interface AppCompatResource {

    /**
     * @return the style id of the given name, e.g. "MOSDKAppTheme.PDFViewer"
     * @throws Resources.NotFoundException when no such style exists
     */
    int style(String name) throws Resources.NotFoundException;

    /**
     * @return the colour resource id of the given name
     * @throws Resources.NotFoundException when no such colour exists
     */
    int color(String name) throws Resources.NotFoundException;
}
