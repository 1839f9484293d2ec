/*
 * Binds LoanTipFragment2's views from its layout. Each required view is looked up by id, cast, and
 * stored in the fragment field of the same name. Clicks on four of these views are routed to the
 * fragment methods of the same name through ButterKnife's debouncing listener. bind must run
 * before the fragment touches any of those fields, and unbind clears them afterwards.
 */
package com.company.trueControlBase.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;

public class LoanTipFragment2$$ViewBinder<T extends LoanTipFragment2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from source, and the quoted text names the
    // field and method for that error message.
    view = (View) finder.findRequiredView(source, R.id.yaosuListview, "field 'yaosuListview'");
    target.yaosuListview = finder.castView(view, R.id.yaosuListview, "field 'yaosuListview'");
    view = (View) finder.findRequiredView(source, R.id.yaosuCheckAllImg, "field 'yaosuCheckAllImg' and method 'yaosuCheckAllImg'");
    target.yaosuCheckAllImg = finder.castView(view, R.id.yaosuCheckAllImg, "field 'yaosuCheckAllImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.yaosuCheckAllImg();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.yaosuImg, "field 'yaosuImg'");
    target.yaosuImg = finder.castView(view, R.id.yaosuImg, "field 'yaosuImg'");
    view = (View) finder.findRequiredView(source, R.id.zanTv, "field 'zanTv' and method 'zanTv'");
    target.zanTv = finder.castView(view, R.id.zanTv, "field 'zanTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.zanTv();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.submitTv, "field 'submitTv' and method 'submitTv'");
    target.submitTv = finder.castView(view, R.id.submitTv, "field 'submitTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.submitTv();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.yaosuContentLayout, "field 'yaosuContentLayout'");
    target.yaosuContentLayout = finder.castView(view, R.id.yaosuContentLayout, "field 'yaosuContentLayout'");
    // yaosuLayout is looked up only to attach its click handler, so no field holds it and unbind
    // has nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.yaosuLayout, "method 'yaosuLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.yaosuLayout();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are dropped here; the click listeners set in bind stay on the
    // views.
    target.yaosuListview = null;
    target.yaosuCheckAllImg = null;
    target.yaosuImg = null;
    target.zanTv = null;
    target.submitTv = null;
    target.yaosuContentLayout = null;
  }
}
