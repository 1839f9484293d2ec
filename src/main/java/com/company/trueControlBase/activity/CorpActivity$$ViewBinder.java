/*
 * Binds the crop screen's CropImageView to the ivCrop field and routes the submit and cancel
 * views' clicks to submitTv and onClickFore through debounced listeners. unbind clears the single
 * stored field.
 */
package com.company.trueControlBase.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;

public class CorpActivity$$ViewBinder<T extends CorpActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_crop, "field 'ivCrop'");
    target.ivCrop = finder.castView(view, R.id.iv_crop, "field 'ivCrop'");
    view = finder.findRequiredView(source, R.id.submitTv, "method 'submitTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitTv();
      }
    });
    // The cancel view shares the onClickFore handler name used by other screens; it is only wired,
    // not stored.
    view = finder.findRequiredView(source, R.id.cancelTv, "method 'onClickFore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFore();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.ivCrop = null;
  }
}
