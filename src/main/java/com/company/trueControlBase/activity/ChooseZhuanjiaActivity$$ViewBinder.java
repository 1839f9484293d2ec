/*
 * Binds the expert-picker screen's views from the inflated layout onto the activity's fields and
 * wires its click handlers. bind looks up each view by id, casts it to the field's type and
 * attaches a debounced listener that calls the matching method on the target. findRequiredView
 * throws when a view is absent, so the layout must contain every id used here. unbind clears the
 * view fields again.
 */
package com.company.trueControlBase.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;

public class ChooseZhuanjiaActivity$$ViewBinder<T extends ChooseZhuanjiaActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The send view is both stored in a field and used as a click source, which is why it is
    // looked up once and reused for the listener.
    view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    view = finder.findRequiredView(source, com.evtania.app.R.id.center, "field 'center'");
    target.center = finder.castView(view, com.evtania.app.R.id.center, "field 'center'");
    view = finder.findRequiredView(source, R.id.searchKey, "field 'searchKey'");
    target.searchKey = finder.castView(view, R.id.searchKey, "field 'searchKey'");
    view = finder.findRequiredView(source, R.id.deleteTv, "field 'deleteTv' and method 'deleteTv'");
    target.deleteTv = finder.castView(view, R.id.deleteTv, "field 'deleteTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteTv();
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    // The fore view only gets a click listener and is not stored, so unbind has no field to clear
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
    // Only the view fields are nulled here; the listeners stay attached to the views.
    target.send = null;
    target.center = null;
    target.searchKey = null;
    target.deleteTv = null;
    target.recyclerView = null;
    target.empty = null;
    target.mSwipeRefreshLayout = null;
  }
}
