/*
 * Immutable holder for document-wide data fixed at construction: the maximum unit id, the public
 * and document resource locations, and a template page.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdCommonData;
import com.evtania.app.ofd.api.OfdPage;

public class OfdCommonDataImpl implements OfdCommonData {

    private final int mUnitId;
    private final String mPublicResource;
    private final String mDocumentResource;
    private final OfdPage mTemplatePage;

    /**
     * Package-private, so only code in this package builds it; each value, null included, is
     * stored as given.
     */
    OfdCommonDataImpl(int maxUnitId, String publicResource, String documentResource, OfdPage template) {
        mUnitId = maxUnitId;
        mPublicResource = publicResource;
        mDocumentResource = documentResource;
        mTemplatePage = template;
    }

    @Override
    public int getMaxUnitId() {
        return mUnitId;
    }

    @Override
    public String getPublicResource() {
        return mPublicResource;
    }

    @Override
    public String getDocumentResource() {
        return mDocumentResource;
    }

    @Override
    public OfdPage getTemplatePage() {
        return mTemplatePage;
    }

}
