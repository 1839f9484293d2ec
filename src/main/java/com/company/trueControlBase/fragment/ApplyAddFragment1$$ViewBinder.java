/*
 * Binds the fragment's fourteen view fields and its seven click handlers from a layout, and clears
 * those fields again. bind looks up each id in the inflated view, casts it to the field's type and
 * stores it on the target. Where the target also has a handler for that view, it wraps the call in
 * a debouncing click listener. unbind runs after bind and only nulls the fields, so the listeners
 * stay attached to the views.
 */
package com.company.trueControlBase.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.company.trueControlBase.view.MyListView;
import com.ixnenor.truecontrol.R;

public class ApplyAddFragment1$$ViewBinder<T extends com.company.trueControlBase.fragment.ApplyAddFragment1> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Holds the current lookup so the same view can be stored in a field and also given a click
    // listener without a second search.
    View view;
    // Each lookup is a required one, so a layout without this id fails at bind; the text names the
    // field and method in that error.
    view = finder.findRequiredView(source, R.id.uploadTv, "field 'uploadTv' and method 'uploadTv'");
    target.uploadTv = finder.castView(view, R.id.uploadTv, "field 'uploadTv'");
    // ButterKnife's DebouncingOnClickListener drops a click that comes too soon after another,
    // before the handler runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadTv();
      }
    });
    // Views with no click handler are looked up and cast in one step, with no listener.
    target.typeTv = finder.castView(finder.findRequiredView(source, R.id.typeTv, "field 'typeTv'"), R.id.typeTv, "field 'typeTv'");
    target.personTv = finder.castView(finder.findRequiredView(source, R.id.personTv, "field 'personTv'"), R.id.personTv, "field 'personTv'");
    target.moneyTv = finder.castView(finder.findRequiredView(source, R.id.moneyTv, "field 'moneyTv'"), R.id.moneyTv, "field 'moneyTv'");
    target.phoneTv = finder.castView(finder.findRequiredView(source, R.id.phoneTv, "field 'phoneTv'"), R.id.phoneTv, "field 'phoneTv'");
    target.memoTv = finder.castView(finder.findRequiredView(source, R.id.memoTv, "field 'memoTv'"), R.id.memoTv, "field 'memoTv'");
    target.deptTv = finder.castView(finder.findRequiredView(source, R.id.deptTv, "field 'deptTv'"), R.id.deptTv, "field 'deptTv'");
    view = finder.findRequiredView(source, R.id.zanTv, "field 'zanTv' and method 'zanTv'");
    target.zanTv = finder.castView(view, R.id.zanTv, "field 'zanTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zanTv();
      }
    });
    view = finder.findRequiredView(source, R.id.submitTv, "field 'submitTv' and method 'submitTv'");
    target.submitTv = finder.castView(view, R.id.submitTv, "field 'submitTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitTv();
      }
    });
    target.oneImg = finder.castView(finder.findRequiredView(source, R.id.oneImg, "field 'oneImg'"), R.id.oneImg, "field 'oneImg'");
    target.oneContentLayout = finder.castView(finder.findRequiredView(source, R.id.oneContentLayout, "field 'oneContentLayout'"), R.id.oneContentLayout, "field 'oneContentLayout'");
    target.twoImg = finder.castView(finder.findRequiredView(source, R.id.twoImg, "field 'twoImg'"), R.id.twoImg, "field 'twoImg'");
    target.twoContentLayout = finder.castView(finder.findRequiredView(source, R.id.twoContentLayout, "field 'twoContentLayout'"), R.id.twoContentLayout, "field 'twoContentLayout'");
    target.fujianListView = finder.castView(finder.findRequiredView(source, R.id.fujianListView, "field 'fujianListView'"), R.id.fujianListView, "field 'fujianListView'");
    // The four section and picker rows are bound only for their clicks; the fragment has no field
    // for them, so unbind has nothing to clear for these.
    view = finder.findRequiredView(source, R.id.typeLayout, "method 'typeLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.typeLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.deptLayout, "method 'deptLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deptLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.oneLayout, "method 'oneLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oneLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.twoLayout, "method 'twoLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.twoLayout();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the target's references to the views, but the listeners set in bind
    // are left on the views.
    target.uploadTv = null;
    target.typeTv = null;
    target.personTv = null;
    target.moneyTv = null;
    target.phoneTv = null;
    target.memoTv = null;
    target.deptTv = null;
    target.zanTv = null;
    target.submitTv = null;
    target.oneImg = null;
    target.oneContentLayout = null;
    target.twoImg = null;
    target.twoContentLayout = null;
    target.fujianListView = null;
  }
}
