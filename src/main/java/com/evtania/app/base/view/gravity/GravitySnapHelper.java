/*
 * Extends LinearSnapHelper so that, for edge gravities, the snap target is the item nearest the
 * chosen edge and the scroll lines up that item's decorated edge with the list's padded edge.
 * Other gravities fall back to the parent's centre snapping. The base SnapHelper calls
 * findSnapView and calculateDistanceToFinalSnap when scrolling settles. Both go through
 * snapsToStart, which depends on the layout direction read in attachToRecyclerView, and both reuse
 * OrientationHelpers cached per layout manager.
 */
package com.evtania.app.base.view.gravity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

/**
 * A snap helper that lines items up with one edge of the list: {@link Gravity#START},
 * {@link Gravity#END}, {@link Gravity#TOP} or {@link Gravity#BOTTOM}. Other gravities snap to the
 * centre, as {@link LinearSnapHelper} does.
 */
public class GravitySnapHelper extends LinearSnapHelper {

    private final int gravity;
    /**
     * Read only when the helper is attached; a later change of layout direction is not picked up
     * until it is attached again.
     */
    private boolean isRtl;
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        if (recyclerView != null) {
            // Attaching null skips this and keeps the previous direction.
            isRtl = recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * START means the start edge in left-to-right layouts and the end edge in right-to-left ones;
     * END is the reverse. TOP always snaps to the start, while BOTTOM and any other value snap to
     * the end.
     */
    private boolean snapsToStart() {
        switch (gravity) {
            case Gravity.START:
                return !isRtl;
            case Gravity.END:
                return isRtl;
            case Gravity.TOP:
                return true;
            default:
                return false;
        }
    }

    private boolean isEdgeGravity() {
        return gravity == Gravity.START || gravity == Gravity.END
                || gravity == Gravity.TOP || gravity == Gravity.BOTTOM;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        if (!isEdgeGravity()) {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            // Scroll needed to bring the target's edge to the padded edge. Example: a decorated
            // start of 120 with start padding of 16 gives 104, which scrolls forward. A decorated
            // end of 500 with the padded end at 480 gives 20.
            out[0] = snapsToStart()
                    ? helper.getDecoratedStart(targetView) - helper.getStartAfterPadding()
                    : helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        }
        // A layout manager that scrolls in both directions gets both distances from the same edge
        // rule.
        if (layoutManager.canScrollVertically()) {
            OrientationHelper helper = getVerticalHelper(layoutManager);
            out[1] = snapsToStart()
                    ? helper.getDecoratedStart(targetView) - helper.getStartAfterPadding()
                    : helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Non-linear layout managers have no first/last visible position queries here, so they use
        // centre snapping.
        if (!isEdgeGravity() || !(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        OrientationHelper helper = manager.canScrollHorizontally()
                ? getHorizontalHelper(manager) : getVerticalHelper(manager);
        // A reversed layout puts the first positions at the far edge, so it flips the chosen edge.
        // For example, TOP with reverseLayout true looks for the end view.
        boolean toStart = snapsToStart() != manager.getReverseLayout();
        return toStart ? findStartView(manager, helper) : findEndView(manager, helper);
    }

    /**
     * The first visible item, or the next one when less than half of it is showing. No snap view
     * once the last item is fully visible, so the list can rest at its end.
     */
    private View findStartView(LinearLayoutManager manager, OrientationHelper helper) {
        int first = manager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return null;
        }
        // Once the last item is fully visible, this returns null so the list can rest at its end.
        if (manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1) {
            return null;
        }
        View child = manager.findViewByPosition(first);
        if (child == null) {
            return null;
        }
        // Part of the first item still on screen, measured from the padded start.
        int visible = helper.getDecoratedEnd(child) - helper.getStartAfterPadding();
        // Example: an item 200 px tall with 80 px visible fails the half test, since 80 < 100, so
        // the next item is chosen. The visible > 0 check rejects an item that is fully scrolled
        // off.
        if (visible >= helper.getDecoratedMeasurement(child) / 2 && visible > 0) {
            return child;
        }
        // This may be null when the next position has no laid-out view, and then no snap happens.
        return manager.findViewByPosition(first + 1);
    }

    private View findEndView(LinearLayoutManager manager, OrientationHelper helper) {
        int last = manager.findLastVisibleItemPosition();
        if (last == RecyclerView.NO_POSITION) {
            return null;
        }
        // Mirror of findStartView: when the first item is fully visible there is no snap, so the
        // list can rest at its start.
        if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
            return null;
        }
        View child = manager.findViewByPosition(last);
        if (child == null) {
            return null;
        }
        // Part of the last item still on screen, measured back from the padded end.
        int visible = helper.getEndAfterPadding() - helper.getDecoratedStart(child);
        if (visible >= helper.getDecoratedMeasurement(child) / 2 && visible > 0) {
            return child;
        }
        return manager.findViewByPosition(last - 1);
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // An OrientationHelper is bound to one layout manager, so it is rebuilt when the list's
        // manager changes.
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
