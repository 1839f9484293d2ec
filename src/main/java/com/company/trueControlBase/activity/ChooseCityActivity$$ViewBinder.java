/*
 * Connects a ChooseCityActivity's layout views to its fields and click handlers through
 * ButterKnife's Finder, and later releases those field references. bind looks up each required
 * view by id, casts it to its field's type, and attaches a DebouncingOnClickListener for send,
 * deleteTv, byKeyTv, byZimuTv and fore that calls the activity method of the same purpose. unbind
 * nulls the eight fields that bind assigned; the click listeners stay on the views. bind has to
 * run after the activity's content view is set, because every lookup is required and fails when
 * the id is absent from source.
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

public class ChooseCityActivity$$ViewBinder<T extends ChooseCityActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // view is reused for each id that needs a listener, so the listener is set on the same
        // view that was just found and cast.
        View view;
        // The last argument is the description ButterKnife puts in its exception when the id is
        // missing or the view has the wrong type.
        view = (View) finder.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
        target.send = (TextView) finder.castView(view, R.id.send, "field 'send'");
        // DebouncingOnClickListener ignores further clicks until the current one has been handed
        // back on the main thread, so a quick double tap runs send() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.send();
            }
        });
        // center alone uses com.evtania.app.R, matching its @Bind in the activity.
        target.center = (TextView) finder.castView((View) finder.findRequiredView(source, com.evtania.app.R.id.center, "field 'center'"), com.evtania.app.R.id.center, "field 'center'");
        target.searchKey = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.searchKey, "field 'searchKey'"), R.id.searchKey, "field 'searchKey'");
        target.checkAllImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.checkAllImg, "field 'checkAllImg'"), R.id.checkAllImg, "field 'checkAllImg'");
        view = (View) finder.findRequiredView(source, R.id.deleteTv, "field 'deleteTv' and method 'deleteTv'");
        target.deleteTv = (ImageView) finder.castView(view, R.id.deleteTv, "field 'deleteTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteTv();
            }
        });
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
        target.empty = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.empty, "field 'empty'"), R.id.empty, "field 'empty'");
        target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'"), R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
        // byKeyTv, byZimuTv and fore get only a listener; the activity holds no field for them, so
        // unbind has nothing to clear for these ids.
        view = (View) finder.findRequiredView(source, R.id.byKeyTv, "method 'byKeyTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.byKeyTv();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.byZimuTv, "method 'byZimuTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.byZimuTv();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.fore, "method 'onClickFore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFore();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // After these assignments any handler that touches a view field would throw
        // NullPointerException, so unbind must come after the last use of the views.
        target.send = null;
        target.center = null;
        target.searchKey = null;
        target.checkAllImg = null;
        target.deleteTv = null;
        target.recyclerView = null;
        target.empty = null;
        target.mSwipeRefreshLayout = null;
    }
}
