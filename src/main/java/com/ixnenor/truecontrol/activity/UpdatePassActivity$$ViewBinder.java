/*
 * Connects the password-change screen's layout to its activity. It fills six view fields and
 * routes seven views' clicks to activity methods. bind looks up each required view in source,
 * casts it into the matching field, and for clickable views attaches a DebouncingOnClickListener
 * that forwards to the handler. unbind clears the fields again.
 */
package com.ixnenor.truecontrol.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.company.trueControlBase.view.MyEditText;
import com.ixnenor.truecontrol.R;

public class UpdatePassActivity$$ViewBinder<T extends com.ixnenor.truecontrol.activity.UpdatePassActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each findRequiredView call is paired with a castView
    // or setOnClickListener on the same view before the next lookup overwrites it.
    View view;
    // The description string is only used in the error that ButterKnife raises when the id is
    // missing from the inflated layout.
    view = finder.findRequiredView(source, R.id.center, "field 'center'");
    target.center = finder.castView(view, R.id.center, "field 'center'");
    view = finder.findRequiredView(source, R.id.old_password, "field 'old_password'");
    target.old_password = finder.castView(view, R.id.old_password, "field 'old_password'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'new_password'");
    target.new_password = finder.castView(view, R.id.new_password, "field 'new_password'");
    view = finder.findRequiredView(source, R.id.new_password_2, "field 'new_password_2'");
    target.new_password_2 = finder.castView(view, R.id.new_password_2, "field 'new_password_2'");
    view = finder.findRequiredView(source, R.id.last, "field 'last' and method 'onClickFore'");
    target.last = finder.castView(view, R.id.last, "field 'last'");
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has
    // finished, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFore();
      }
    });
    // The view with id fore is stored in the field named first, and its click calls fore().
    view = finder.findRequiredView(source, R.id.fore, "field 'first' and method 'fore'");
    target.first = finder.castView(view, R.id.fore, "field 'first'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fore();
      }
    });
    // The show-password toggles are not stored in fields. Their handlers receive the clicked view
    // p0, because they flip that view's own selected state.
    view = finder.findRequiredView(source, R.id.show_new_password, "method 'onClickShowNewPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowNewPassword(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.show_new_password_2, "method 'onClickShowNew2Password'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowNew2Password(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.show_old_password, "method 'onClickShowOldPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowOldPassword(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.okay, "method 'okay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okay();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the six field references are nulled. The click listeners set in bind stay attached to
    // the views.
    target.center = null;
    target.old_password = null;
    target.new_password = null;
    target.new_password_2 = null;
    target.last = null;
    target.first = null;
  }
}
