/*
 * LinearLayoutManager whose scrolling can be switched off at runtime and whose default item layout
 * params fill the parent in both directions.
 */
package com.evtania.app.base.view.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class CompatRecyclerViewLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    /**
     * While true, both canScroll methods report false in either orientation, so the RecyclerView
     * ignores scroll gestures; setScrollFrozen toggles it.
     */
    private boolean isScrollFrozen = false;

    public CompatRecyclerViewLayoutManager(Context context) {
        super(context);
    }

    public CompatRecyclerViewLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CompatRecyclerViewLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean canScrollHorizontally() {
        return !isScrollFrozen && super.canScrollHorizontally();
    }

    public boolean canScrollVertically() {
        return !isScrollFrozen && super.canScrollVertically();
    }

    /**
     * Items without their own params get MATCH_PARENT for both width and height.
     */
    public android.support.v7.widget.RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new android.support.v7.widget.RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setScrollFrozen(boolean scrollFrozen) {
        this.isScrollFrozen = scrollFrozen;
    }
}
