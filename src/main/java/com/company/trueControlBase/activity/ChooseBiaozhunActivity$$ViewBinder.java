/*
 * Wires the activity's views and click handlers. bind looks up each required view in source by id,
 * casts it into the matching field of target, and attaches debounced click listeners that call
 * target's send, deleteTv and onClickFore. unbind clears the view fields so target stops holding
 * them. bind must run before any of these fields are read.
 */
package com.company.trueControlBase.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;

public class ChooseBiaozhunActivity$$ViewBinder<T extends com.company.trueControlBase.activity.ChooseBiaozhunActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is absent from the layout;
        // the description string names the field and method for that failure message.
        view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
        target.send = finder.castView(view, R.id.send, "field 'send'");
        // DebouncingOnClickListener collapses rapid repeat clicks into one call; send also runs
        // its own double-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.send();
            }
        });
        // center alone uses the com.evtania.app R id, matching its @Bind.
        target.center = finder.castView(finder.findRequiredView(source, com.evtania.app.R.id.center, "field 'center'"), com.evtania.app.R.id.center, "field 'center'");
        target.searchKey = finder.castView(finder.findRequiredView(source, R.id.searchKey, "field 'searchKey'"), R.id.searchKey, "field 'searchKey'");
        view = finder.findRequiredView(source, R.id.deleteTv, "field 'deleteTv' and method 'deleteTv'");
        target.deleteTv = finder.castView(view, R.id.deleteTv, "field 'deleteTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteTv();
            }
        });
        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
        target.tipLayout = finder.castView(finder.findRequiredView(source, R.id.tipLayout, "field 'tipLayout'"), R.id.tipLayout, "field 'tipLayout'");
        target.empty = finder.castView(finder.findRequiredView(source, R.id.empty, "field 'empty'"), R.id.empty, "field 'empty'");
        target.mSwipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'"), R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
        target.text1Tv = finder.castView(finder.findRequiredView(source, R.id.text1Tv, "field 'text1Tv'"), R.id.text1Tv, "field 'text1Tv'");
        // The fore view is bound only for its click, with no field, so unbind has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.fore, "method 'onClickFore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFore();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled; the listeners stay set on the views themselves.
        target.send = null;
        target.center = null;
        target.searchKey = null;
        target.deleteTv = null;
        target.recyclerView = null;
        target.tipLayout = null;
        target.empty = null;
        target.mSwipeRefreshLayout = null;
        target.text1Tv = null;
    }
}
