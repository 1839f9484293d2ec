/*
 * Command callback that receives the retrieved bookmarks as a single BookmarkList object.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

import com.evtania.app.support.appcompat.BookmarkList;

@Keep
public interface OnBookmarksRetrieved extends CommandCallback {

    void callback(BookmarkList bookmarkList);
}
