/*
 * Binds ApplyAddTabActivity's title TextView and its NoScrollViewPager into the activity's fields,
 * and wires the back button's debounced click to onClickFore. unbind nulls both fields so the
 * activity stops holding the views.
 */
package com.company.trueControlBase.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.company.trueControlBase.view.NoScrollViewPager;
import com.evtania.app.R;

public class ApplyAddTabActivity$$ViewBinder<T extends ApplyAddTabActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.center, "field 'center'");
    target.center = finder.castView(view, R.id.center, "field 'center'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.pager1, "field 'mViewPager'");
    // castView checks the found view against the field's declared type, so the layout's pager1
    // must be a NoScrollViewPager.
    target.mViewPager = finder.castView(view, com.ixnenor.truecontrol.R.id.pager1, "field 'mViewPager'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fore, "method 'onClickFore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickFore();
      }
    });
  }

  @Override public void unbind(T target) {
    target.center = null;
    target.mViewPager = null;
  }
}
