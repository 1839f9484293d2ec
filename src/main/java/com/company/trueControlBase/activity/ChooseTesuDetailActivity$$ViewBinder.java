/*
 * Wires the views of ChooseTesuDetailActivity's layout into its fields and its click handlers,
 * then clears those fields again. bind looks up each view by id through the finder, casts it into
 * the matching field, and attaches debouncing listeners that call send and onClickFore. unbind
 * nulls the five view fields so the activity no longer holds the views.
 */
package com.company.trueControlBase.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtania.app.R;

public class ChooseTesuDetailActivity$$ViewBinder<T extends ChooseTesuDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from the layout,
    // rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.center, "field 'center'");
    target.center = finder.castView(view, R.id.center, "field 'center'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.send, "field 'send' and method 'send'");
    target.send = finder.castView(view, com.ixnenor.truecontrol.R.id.send, "field 'send'");
    // Repeated taps in quick succession are dropped by the debouncing listener before reaching
    // send.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, com.ixnenor.truecontrol.R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, com.ixnenor.truecontrol.R.id.empty, "field 'empty'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    // The fore view only gets a click listener and is not stored in a field, so unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fore, "method 'onClickFore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFore();
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listeners set in bind stay attached to
   * the views.
   */
  @Override public void unbind(T target) {
    target.center = null;
    target.send = null;
    target.recyclerView = null;
    target.empty = null;
    target.mSwipeRefreshLayout = null;
  }
}
