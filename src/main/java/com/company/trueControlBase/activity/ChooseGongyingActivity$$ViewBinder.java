/*
 * Wires the activity's views to its fields and click handlers with Butter Knife. bind looks up
 * each view by id in the source, casts it to the field's type and stores it on the target. For the
 * clickable views it also attaches a debouncing listener that calls the matching target method.
 * unbind clears the stored fields but leaves the click listeners on the views.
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

public class ChooseGongyingActivity$$ViewBinder<T extends ChooseGongyingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout that lacks any of these ids makes binding fail
   * with an exception whose text names the field or method given in the description string.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, which guards send against a double tap on top of its own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    // The title view id comes from the com.evtania.app R class, not this app's R.
    view = finder.findRequiredView(source, com.evtania.app.R.id.center, "field 'center'");
    target.center = finder.castView(view, com.evtania.app.R.id.center, "field 'center'");
    view = finder.findRequiredView(source, R.id.chooseTv, "field 'chooseTv' and method 'chooseTv'");
    target.chooseTv = finder.castView(view, R.id.chooseTv, "field 'chooseTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseTv();
      }
    });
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
    // The back view is looked up only to attach its click handler; no field keeps it, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.fore, "method 'onClickFore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFore();
      }
    });
  }

  /**
   * Nulls every stored view field so the target holds no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.send = null;
    target.center = null;
    target.chooseTv = null;
    target.searchKey = null;
    target.checkAllImg = null;
    target.deleteTv = null;
    target.recyclerView = null;
    target.empty = null;
    target.mSwipeRefreshLayout = null;
  }
}
