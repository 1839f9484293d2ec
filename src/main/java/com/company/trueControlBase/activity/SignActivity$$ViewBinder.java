/*
 * Connects a SignActivity to its layout. bind looks up each required view in the source and casts
 * the title and signature views into the target's fields. It also attaches debounced click
 * listeners that call the target's onClickFore, last and clear methods. unbind nulls only the two
 * fields and leaves the listeners on their views.
 */
package com.company.trueControlBase.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.company.trueControlBase.view.GestureSignatureView;
import com.evtania.app.R;

public class SignActivity$$ViewBinder<T extends SignActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, so the layout that SignActivity sets must
    // contain every id used here.
    view = finder.findRequiredView(source, R.id.center, "field 'center'");
    target.center = finder.castView(view, R.id.center, "field 'center'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.gsv_signature, "field 'mMSignature'");
    target.mMSignature = finder.castView(view, com.ixnenor.truecontrol.R.id.gsv_signature, "field 'mMSignature'");
    // fore, last and clear are looked up only for their click handlers, so no field holds them.
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fore, "method 'onClickFore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFore();
      }
    });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.last, "method 'last'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.last();
      }
    });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.clear, "method 'clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clear();
      }
    });
  }

  @Override public void unbind(T target) {
    target.center = null;
    target.mMSignature = null;
  }
}
