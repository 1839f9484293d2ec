/*
 * Fills MainActivity's mTabHost from its layout when ButterKnife binds it, and clears the field
 * again on unbind.
 */
package com.company.trueControlBase.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.company.trueControlBase.view.MyFragmentTabHost;
import com.ixnenor.truecontrol.R;

public class MainActivity$$ViewBinder<T extends com.company.trueControlBase.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with this field description if the layout has no tabhost view.
    view = finder.findRequiredView(source, R.id.tabhost, "field 'mTabHost'");
    target.mTabHost = (MyFragmentTabHost) finder.castView(view, R.id.tabhost, "field 'mTabHost'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the reference lets the views be released once the activity is gone.
    target.mTabHost = null;
  }
}
