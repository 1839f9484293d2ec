/*
 * Command callback reporting a page number, an output file name and an export success flag.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

@Keep
public interface OnExportPageToImage extends CommandCallback {

    void callback(int pagenum, String fullname, boolean success);
}
