/*
 * Extends the base activity's binding by wiring the zhichuAddTv view to the target's zhichuAddTv
 * method through a debouncing click listener; unbind adds nothing beyond the base.
 */
package com.company.trueControlBase.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;

public class OtherBaoxiaoActivity$$ViewBinder<T extends OtherBaoxiaoActivity> extends BaseBaoxiaoActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails if the layout lacks zhichuAddTv; the string names the method in that
    // error.
    view = finder.findRequiredView(source, R.id.zhichuAddTv, "method 'zhichuAddTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.zhichuAddTv();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
