/*
 * Connects ChooseFeiAndYearActivity to its inflated layout. bind looks up each view by resource id
 * and casts it into the matching field of the target. For send, deleteTv, deleteTv2 and fore it
 * also installs a DebouncingOnClickListener that calls the activity method of the same name, or
 * onClickFore for fore. unbind clears every field that bind set. The fields can therefore only be
 * used between a bind call and the matching unbind call.
 */
package com.company.trueControlBase.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;

public class ChooseFeiAndYearActivity$$ViewBinder<T extends com.company.trueControlBase.activity.ChooseFeiAndYearActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field and method when the id is
    // absent from the layout, so binding stops at the first missing view and no later field is
    // set.
    view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
    // DebouncingOnClickListener ignores clicks that follow too closely after one it accepted, so a
    // quick double tap reaches send once; the other three listeners behave the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    // This id comes from the com.evtania.app resource package, not this app's R. The view must still
    // be present in this layout.
    target.center = finder.castView(finder.findRequiredView(source, com.evtania.app.R.id.center, "field 'center'"), com.evtania.app.R.id.center, "field 'center'");
    target.searchKey = finder.castView(finder.findRequiredView(source, R.id.searchKey, "field 'searchKey'"), R.id.searchKey, "field 'searchKey'");
    // Here one lookup serves both the field and the click method, so a single view both fills
    // deleteTv and triggers deleteTv().
    view = finder.findRequiredView(source, R.id.deleteTv, "field 'deleteTv' and method 'deleteTv'");
    target.deleteTv = finder.castView(view, R.id.deleteTv, "field 'deleteTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteTv();
      }
    });
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView2 = finder.castView(finder.findRequiredView(source, R.id.recyclerView2, "field 'recyclerView2'"), R.id.recyclerView2, "field 'recyclerView2'");
    target.tipLayout = finder.castView(finder.findRequiredView(source, R.id.tipLayout, "field 'tipLayout'"), R.id.tipLayout, "field 'tipLayout'");
    target.empty = finder.castView(finder.findRequiredView(source, R.id.empty, "field 'empty'"), R.id.empty, "field 'empty'");
    target.oneLayout = finder.castView(finder.findRequiredView(source, R.id.oneLayout, "field 'oneLayout'"), R.id.oneLayout, "field 'oneLayout'");
    target.twoLayout = finder.castView(finder.findRequiredView(source, R.id.twoLayout, "field 'twoLayout'"), R.id.twoLayout, "field 'twoLayout'");
    target.oneSearchLayout = finder.castView(finder.findRequiredView(source, R.id.oneSearchLayout, "field 'oneSearchLayout'"), R.id.oneSearchLayout, "field 'oneSearchLayout'");
    target.twoSearchLayout = finder.castView(finder.findRequiredView(source, R.id.twoSearchLayout, "field 'twoSearchLayout'"), R.id.twoSearchLayout, "field 'twoSearchLayout'");
    view = finder.findRequiredView(source, R.id.deleteTv2, "field 'deleteTv2' and method 'deleteTv2'");
    target.deleteTv2 = finder.castView(view, R.id.deleteTv2, "field 'deleteTv2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteTv2();
      }
    });
    target.searchKey2 = finder.castView(finder.findRequiredView(source, R.id.searchKey2, "field 'searchKey2'"), R.id.searchKey2, "field 'searchKey2'");
    // The fore view is looked up only to attach its click listener; no field holds it, which is
    // why unbind has nothing to clear for it.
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
    // Only field references are cleared here; the click listeners set in bind stay attached to the
    // views themselves.
    target.send = null;
    target.center = null;
    target.searchKey = null;
    target.deleteTv = null;
    target.recyclerView = null;
    target.recyclerView2 = null;
    target.tipLayout = null;
    target.empty = null;
    target.oneLayout = null;
    target.twoLayout = null;
    target.oneSearchLayout = null;
    target.twoSearchLayout = null;
    target.deleteTv2 = null;
    target.searchKey2 = null;
  }
}
