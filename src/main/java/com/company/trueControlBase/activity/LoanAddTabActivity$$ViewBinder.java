/*
 * Binds views for LoanAddTabActivity: bind looks up each required view in source, assigns center
 * and mViewPager to the target's fields, and wires the fore view to onClickFore through a
 * debouncing click listener. The center id comes from the imported R class, the other two from
 * com.ixnenor.truecontrol.R.
 */
package com.company.trueControlBase.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.company.trueControlBase.view.NoScrollViewPager;
import com.evtania.app.R;

public class LoanAddTabActivity$$ViewBinder<T extends LoanAddTabActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.center, "field 'center'");
    target.center = finder.castView(view, R.id.center, "field 'center'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.pager1, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, com.ixnenor.truecontrol.R.id.pager1, "field 'mViewPager'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fore, "method 'onClickFore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickFore();
        }
      });
  }

  /**
   * Only the two fields are cleared; the click listener set in bind stays on the fore view.
   */
  @Override public void unbind(T target) {
    target.center = null;
    target.mViewPager = null;
  }
}
