/*
 * Connects ChooseForeTipActivity's annotated fields to views in the inflated layout, and routes
 * clicks on the delete icon and the fore view to the activity's handlers. Unbind clears the same
 * fields again.
 */
package com.company.trueControlBase.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtania.app.R;

public class ChooseForeTipActivity$$ViewBinder<T extends ChooseForeTipActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView reports an error naming the field when the id is not found in source,
        // so every view listed here must exist in the layout.
        view = finder.findRequiredView(source, R.id.center, "field 'center'");
        target.center = finder.castView(view, R.id.center, "field 'center'");
        view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.searchKey, "field 'searchKey'");
        target.searchKey = finder.castView(view, com.ixnenor.truecontrol.R.id.searchKey, "field 'searchKey'");
        view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.deleteTv, "field 'deleteTv' and method 'deleteTv'");
        target.deleteTv = finder.castView(view, com.ixnenor.truecontrol.R.id.deleteTv, "field 'deleteTv'");
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, so a quick double tap calls deleteTv only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.deleteTv();
            }
        });
        view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, com.ixnenor.truecontrol.R.id.recyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.empty, "field 'empty'");
        target.empty = finder.castView(view, com.ixnenor.truecontrol.R.id.empty, "field 'empty'");
        view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
        // The fore view is looked up only to receive the click listener. No field holds it, so
        // unbind has nothing to clear for it.
        view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fore, "method 'onClickFore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickFore();
            }
        });
    }

    /**
     * Nulling the six view fields drops the activity's references to its views. The click
     * listeners stay attached to the views themselves.
     */
    @Override public void unbind(T target) {
        target.center = null;
        target.searchKey = null;
        target.deleteTv = null;
        target.recyclerView = null;
        target.empty = null;
        target.mSwipeRefreshLayout = null;
    }
}
