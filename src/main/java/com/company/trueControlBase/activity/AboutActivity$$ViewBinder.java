/*
 * Connects AboutActivity to its inflated layout for ButterKnife. bind finds each required view by
 * id and casts the two TextViews into the activity's fields. It also attaches debounced click
 * listeners that call onClickFore and version. unbind clears only the two fields, because the
 * listeners are held by the views themselves.
 */
package com.company.trueControlBase.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtania.app.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so renaming a field, method or id must be matched here.
    view = finder.findRequiredView(source, R.id.center, "field 'center'");
    target.center = finder.castView(view, R.id.center, "field 'center'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.name, "field 'versionName'");
    target.versionName = finder.castView(view, com.ixnenor.truecontrol.R.id.name, "field 'versionName'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fore, "method 'onClickFore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickFore();
      }
    });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.version, "method 'version'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.version();
      }
    });
  }

  @Override public void unbind(T target) {
    target.center = null;
    target.versionName = null;
  }
}
