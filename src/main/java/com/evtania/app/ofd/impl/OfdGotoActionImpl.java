/*
 * Wraps a page destination as a GoTo action; the destination given to the package-private
 * constructor is returned unchanged and may be null.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdAction;
import com.evtania.app.ofd.api.OfdPageDestination;

/**
 * GoTo - 使用户能够跳转到文档内的目标
 */
public class OfdGotoActionImpl implements OfdAction.Goto {
    private OfdPageDestination mDestination;

    OfdGotoActionImpl(OfdPageDestination destination) {
        mDestination = destination;
    }

    @Override
    public OfdPageDestination getDestination() {
        return mDestination;
    }
}
