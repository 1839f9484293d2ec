/*
 * Command callback that is handed retrieved bookmark content as a single string.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

@Keep
public interface OnBookmarkContentRetrieved extends CommandCallback {

    void callback(String content);
}
