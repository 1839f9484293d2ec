/*
 * Connects ChoosePersonActivity to its inflated layout. bind finds each view by id in source
 * through the Finder and stores the typed views in the activity's fields. It also attaches click
 * listeners that call the activity's handler methods, and unbind nulls those fields again. bind
 * must run before the activity uses any of these fields.
 */
package com.company.trueControlBase.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;

/**
 * Generic over T, so the same binder serves ChoosePersonActivity and its subclasses; it writes the
 * fields and calls the handlers directly, so they cannot be private.
 */
public class ChoosePersonActivity$$ViewBinder<T extends com.company.trueControlBase.activity.ChoosePersonActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent instead of returning
    // null, and castView turns the view into the field's declared type.
    view = finder.findRequiredView(source, R.id.addWaiTv, "field 'addWaiTv'");
    target.addWaiTv = finder.castView(view, R.id.addWaiTv, "field 'addWaiTv'");
    // Each listener is set on the view from the lookup just before it. DebouncingOnClickListener
    // ignores clicks that arrive before the previous one has been dispatched, so a quick double
    // tap runs send() once.
    view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    // center is looked up by an id from com.evtania.app.R, not from the app's own R.
    view = finder.findRequiredView(source, com.evtania.app.R.id.center, "field 'center'");
    target.center = finder.castView(view, com.evtania.app.R.id.center, "field 'center'");
    view = finder.findRequiredView(source, R.id.searchKey, "field 'searchKey'");
    target.searchKey = finder.castView(view, R.id.searchKey, "field 'searchKey'");
    view = finder.findRequiredView(source, R.id.checkAllImg, "field 'checkAllImg' and method 'checkAllImg'");
    target.checkAllImg = finder.castView(view, R.id.checkAllImg, "field 'checkAllImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkAllImg();
      }
    });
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
    // waiLayout, byKeyTv, byZimuTv and fore are looked up only to attach listeners, so they get no
    // field and nothing to clear in unbind.
    view = finder.findRequiredView(source, R.id.waiLayout, "method 'waiLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.waiLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.byKeyTv, "method 'byKeyTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.byKeyTv();
      }
    });
    view = finder.findRequiredView(source, R.id.byZimuTv, "method 'byZimuTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.byZimuTv();
      }
    });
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
    // Only the stored view fields are nulled; the listeners set in bind stay on the views.
    target.addWaiTv = null;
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
