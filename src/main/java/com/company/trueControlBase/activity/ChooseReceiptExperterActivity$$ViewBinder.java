/*
 * Connects each annotated view field of the activity to the view with the same id in source, and
 * routes clicks on send, deleteTv and fore to the activity method of the same purpose through
 * DebouncingOnClickListener. findRequiredView fails when an id is absent, and the quoted
 * description names the field or method in that failure. unbind nulls the seven fields but leaves
 * the click listeners attached. The fore view gets only a listener and no field, so unbind has
 * nothing to clear for it.
 */
package com.company.trueControlBase.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;

public class ChooseReceiptExperterActivity$$ViewBinder<T extends ChooseReceiptExperterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The send view serves both as a field and as a click source, so it is looked up once and the
    // same view is reused for both.
    view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    // This id comes from com.evtania.app.R, not the app's own R.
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
    target.empty = finder.castView(finder.findRequiredView(source, R.id.empty, "field 'empty'"), R.id.empty, "field 'empty'");
    target.mSwipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'"), R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    // Only a click listener is set here, because the activity declares no field for this id.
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
    target.send = null;
    target.center = null;
    target.searchKey = null;
    target.deleteTv = null;
    target.recyclerView = null;
    target.empty = null;
    target.mSwipeRefreshLayout = null;
  }
}
