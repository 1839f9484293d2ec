/*
 * Looks up each required view by id in the source, casts it to its target field's type and stores
 * it on the activity. It then attaches a click listener that calls onClickFore to the fore view.
 * unbind nulls the seven view fields that bind filled, so the activity stops holding those views,
 * while the fore listener stays on its view.
 */
package com.company.trueControlBase.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;

public class ChooseCityNoSearchActivity$$ViewBinder<T extends ChooseCityNoSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error when the id is absent, and the quoted text names the field
    // in that error's message.
    view = finder.findRequiredView(source, R.id.cityFeiTv, "field 'cityFeiTv'");
    target.cityFeiTv = finder.castView(view, R.id.cityFeiTv, "field 'cityFeiTv'");
    view = finder.findRequiredView(source, R.id.send, "field 'send'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
    // center comes from com.evtania.app.R, matching its @Bind; the other ids come from
    // com.ixnenor.truecontrol.R.
    view = finder.findRequiredView(source, com.evtania.app.R.id.center, "field 'center'");
    target.center = finder.castView(view, com.evtania.app.R.id.center, "field 'center'");
    view = finder.findRequiredView(source, R.id.namesTv, "field 'namesTv'");
    target.namesTv = finder.castView(view, R.id.namesTv, "field 'namesTv'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    // The fore view is looked up only to attach the listener and is never stored, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.fore, "method 'onClickFore'");
    // DebouncingOnClickListener drops further clicks until the main thread has moved on, so a fast
    // double tap calls onClickFore once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFore();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Must clear exactly the fields bind assigned.
    target.cityFeiTv = null;
    target.send = null;
    target.center = null;
    target.namesTv = null;
    target.recyclerView = null;
    target.empty = null;
    target.mSwipeRefreshLayout = null;
  }
}
