/*
 * Holds a document's common data and its pages, stored in an array that grows by one on each
 * addPage. Pages can be looked up by id or by their stored index, and both lookups scan the array
 * in order. Outlines, bookmarks and attachments always return empty arrays, and permissions are
 * always null.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdBookmark;
import com.evtania.app.ofd.api.OfdCommonData;
import com.evtania.app.ofd.api.OfdDocument;
import com.evtania.app.ofd.api.OfdFilePermission;
import com.evtania.app.ofd.api.OfdOutlines;
import com.evtania.app.ofd.api.OfdPage;
import com.evtania.app.ofd.api.OfdResource;

public class OfdDocumentImpl implements OfdDocument {
    private OfdCommonData mCommonData;
    /**
     * Null until the first page is added, so getPages can return null.
     */
    private OfdPage[] mPages;

    OfdDocumentImpl() {
    }

    @Override
    public OfdCommonData getCommonData() {
        return mCommonData;
    }

    void setCommonData(OfdCommonData commonData) {
        this.mCommonData = commonData;
    }

    @Override
    public OfdPage[] getPages() {
        return mPages;
    }

    @Override
    public int getPagesSize() {
        // Gives the same result as getPageCount.
        return mPages != null ? mPages.length : 0;
    }

    /**
     * Returns the first page with a matching id. Returns null when there are no pages or no page
     * matches.
     */
    @Override
    public OfdPage findPageById(int id) {
        if (mPages == null) {
            return null;
        }
        for (OfdPage page : mPages) {
            if (page.getId() == id) {
                return page;
            }
        }
        return null;
    }

    /**
     * Compares each page's own stored index, not its array position.
     */
    @Override
    public int getPageId(int index) {
        if (mPages == null) {
            // -101 means the document has no pages, while -100 below means no page has this index.
            // This lets callers tell the two cases apart.
            return -101;
        }
        for (OfdPage page : mPages) {
            if (page.getIndex() == index) {
                return page.getId();
            }
        }
        return -100;
    }

    @Override
    public void addPage(OfdPage page) {
        // A null page is ignored. Duplicate ids are accepted, and findPageById then returns the
        // earliest one.
        if (page != null) {
            if (mPages == null) {
                mPages = new OfdPage[1];
                mPages[0] = page;
            } else {
                OfdPage[] temp = new OfdPage[mPages.length + 1];

                System.arraycopy(mPages, 0, temp, 0, mPages.length);
                temp[mPages.length] = page;
                mPages = temp;
            }
        }
    }

    @Override
    public int getPageCount() {
        return mPages == null ? 0 : mPages.length;
    }

    @Override
    public OfdOutlines[] getOutlines() {
        return new OfdOutlines[0];
    }

    @Override
    public OfdBookmark[] getBookmarks() {
        return new OfdBookmark[0];
    }

    @Override
    public OfdResource[] getAttachments() {
        return new OfdResource[0];
    }

    @Override
    public OfdFilePermission getPermissions() {
        return null;
    }
}
