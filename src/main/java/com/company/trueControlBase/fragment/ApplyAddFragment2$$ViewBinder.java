/*
 * Wires the views of an ApplyAddFragment2 layout into the fragment's fields and routes clicks to
 * its handler methods. bind looks up each id in the source, casts it into the matching field and,
 * for four of the ids, attaches a click listener that calls the same-named method on the target.
 * unbind clears the six fields again. bind has to run before any of those fields are read.
 */
package com.company.trueControlBase.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;

public class ApplyAddFragment2$$ViewBinder<T extends ApplyAddFragment2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, and the quoted text
    // names the field or method in that error message.
    view = finder.findRequiredView(source, R.id.yaosuListview, "field 'yaosuListview'");
    target.yaosuListview = finder.castView(view, R.id.yaosuListview, "field 'yaosuListview'");
    view = finder.findRequiredView(source, R.id.yaosuCheckAllImg, "field 'yaosuCheckAllImg' and method 'yaosuCheckAllImg'");
    target.yaosuCheckAllImg = finder.castView(view, R.id.yaosuCheckAllImg, "field 'yaosuCheckAllImg'");
    // The debouncing listener drops repeated clicks on the same view that arrive too close
    // together, before the target method is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yaosuCheckAllImg();
      }
    });
    view = finder.findRequiredView(source, R.id.yaosuImg, "field 'yaosuImg'");
    target.yaosuImg = finder.castView(view, R.id.yaosuImg, "field 'yaosuImg'");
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
    view = finder.findRequiredView(source, R.id.yaosuContentLayout, "field 'yaosuContentLayout'");
    target.yaosuContentLayout = finder.castView(view, R.id.yaosuContentLayout, "field 'yaosuContentLayout'");
    // yaosuLayout is only looked up for its listener and has no field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.yaosuLayout, "method 'yaosuLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yaosuLayout();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.yaosuListview = null;
    target.yaosuCheckAllImg = null;
    target.yaosuImg = null;
    target.zanTv = null;
    target.submitTv = null;
    target.yaosuContentLayout = null;
  }
}
