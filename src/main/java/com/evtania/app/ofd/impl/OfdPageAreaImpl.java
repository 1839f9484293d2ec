/*
 * Holds the four boxes that define a page's area: physical, application, content and bleed. Each
 * is stored as given at construction, null included, and returned unchanged. Nothing checks that
 * one box lies inside another.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdPageArea;

public class OfdPageAreaImpl implements OfdPageArea {
    private final OfdBox physicalBox;
    private final OfdBox applicationBox;
    private final OfdBox contentBox;
    private final OfdBox bleedBox;

    OfdPageAreaImpl(OfdBox physicalBox, OfdBox applicationBox, OfdBox contentBox, OfdBox bleedBox) {
        this.physicalBox = physicalBox;
        this.applicationBox = applicationBox;
        this.contentBox = contentBox;
        this.bleedBox = bleedBox;
    }

    @Override
    public OfdBox getPhysicalBox() {
        return physicalBox;
    }

    @Override
    public OfdBox getApplicationBox() {
        return applicationBox;
    }

    @Override
    public OfdBox getContentBox() {
        return contentBox;
    }

    @Override
    public OfdBox getBleedBox() {
        return bleedBox;
    }
}
