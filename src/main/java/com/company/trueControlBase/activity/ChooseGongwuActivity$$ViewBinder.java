/*
 * Binds the views of ChooseGongwuActivity's layout to the activity's fields and routes their
 * clicks to its handler methods. bind looks up each view by id in the source and casts it to the
 * field's declared type. For clickable views it also installs a listener that calls the matching
 * method on the target. unbind later sets the stored fields back to null. ButterKnife.bind in the
 * activity is what runs this binder.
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

/**
 * T is bounded by the activity type, so the binder can assign the activity's package-visible
 * fields and call its handler methods directly.
 */
public class ChooseGongwuActivity$$ViewBinder<T extends com.company.trueControlBase.activity.ChooseGongwuActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every lookup. findRequiredView fails with the given description when an
    // id is absent, so each id here must exist in the inflated layout.
    View view;
    view = finder.findRequiredView(source, R.id.gongwuCard, "field 'gongwuCard'");
    target.gongwuCard = finder.castView(view, R.id.gongwuCard, "field 'gongwuCard'");
    view = finder.findRequiredView(source, R.id.gongwuHang, "field 'gongwuHang'");
    target.gongwuHang = finder.castView(view, R.id.gongwuHang, "field 'gongwuHang'");
    view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
    // The listener goes on the same widget just stored in send, so the field and the click handler
    // share one view. ButterKnife's debouncing wrapper suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    // This id comes from com.evtania.app.R, not the app's own R class.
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
    // byKeyTv, byZimuTv and fore have click handlers but no fields. They are looked up only to
    // attach listeners, are never stored, and so do not appear in unbind.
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
    // Clears exactly the eleven fields set in bind, so the activity keeps no view references after
    // unbinding. The listeners attached in bind stay on their views.
    target.gongwuCard = null;
    target.gongwuHang = null;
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
