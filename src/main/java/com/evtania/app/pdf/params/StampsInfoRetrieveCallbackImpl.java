/*
 * Adapts the typed stamp callback to the untyped onStampsRetrieved that subclasses implement. Each
 * page's stamps are copied into a fresh map before the hand-off.
 */
package com.evtania.app.pdf.params;

import android.support.annotation.Keep;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

@Keep
public abstract class StampsInfoRetrieveCallbackImpl implements PDFViewContext.StampsInfoRetrieveCallback {

    @Override
    public <I extends PDFStampItem> void onStampListRetrieved(Map<Integer, SparseArray<I>> stampLists) {
        Map<Integer, SparseArray<PDFStampItem>> result = new HashMap<>();

        for (Integer pageIndex : stampLists.keySet()) {
            SparseArray<PDFStampItem> newPageStamps = new SparseArray<>();
            result.put(pageIndex, newPageStamps);

            SparseArray<I> pageStamps = stampLists.get(pageIndex);
            for (int i = 0, size = pageStamps.size(); i < size; i++) {
                I stampItem = pageStamps.valueAt(i);
                // Re-keys stamps densely by insertion count, following the source array's
                // ascending key order; for example, keys 3, 7 and 12 become 0, 1 and 2.
                newPageStamps.put(newPageStamps.size(), stampItem);
            }
        }
        // Called once, after every page has been copied.
        onStampsRetrieved(result);
    }

    /**
     * 获取到图章列表
     */
    @Override
    public abstract void onStampsRetrieved(Map<Integer, SparseArray<PDFStampItem>> stamps);

}
