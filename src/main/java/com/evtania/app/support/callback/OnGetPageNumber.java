/*
 * Command callback that is handed a page number as a single int.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

@Keep
public interface OnGetPageNumber extends CommandCallback {

    void callback(int pagenum);
}
