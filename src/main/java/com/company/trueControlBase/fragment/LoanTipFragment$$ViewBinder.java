/*
 * Connects LoanTipFragment's annotated fields and click handlers to the views of its inflated
 * layout through the ButterKnife finder. bind looks up each id in source, casts it into the
 * matching field on target and, for clickable ids, attaches a DebouncingOnClickListener that calls
 * the fragment method of the same name. unbind clears the fields again but leaves the listeners on
 * the views. bind must run after the layout has been inflated.
 */
package com.company.trueControlBase.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;

public class LoanTipFragment$$ViewBinder<T extends LoanTipFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so an id missing from the layout makes binding fail instead
   * of leaving a null field. The quoted description names the field or method in that failure
   * message. The single view variable is reused, so each listener is attached straight after its
   * own lookup, before view is reassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.uploadTv, "field 'uploadTv' and method 'uploadTv'");
    target.uploadTv = finder.castView(view, R.id.uploadTv, "field 'uploadTv'");
    // DebouncingOnClickListener drops clicks that arrive while a previous click is still being
    // handled. The fragment methods add their own ClickUtils check on top of this.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadTv();
      }
    });
    view = finder.findRequiredView(source, R.id.typeTv, "field 'typeTv'");
    target.typeTv = finder.castView(view, R.id.typeTv, "field 'typeTv'");
    view = finder.findRequiredView(source, R.id.personTv, "field 'personTv'");
    target.personTv = finder.castView(view, R.id.personTv, "field 'personTv'");
    view = finder.findRequiredView(source, R.id.moneyTv, "field 'moneyTv'");
    target.moneyTv = finder.castView(view, R.id.moneyTv, "field 'moneyTv'");
    view = finder.findRequiredView(source, R.id.phoneTv, "field 'phoneTv'");
    target.phoneTv = finder.castView(view, R.id.phoneTv, "field 'phoneTv'");
    view = finder.findRequiredView(source, R.id.memoTv, "field 'memoTv'");
    target.memoTv = finder.castView(view, R.id.memoTv, "field 'memoTv'");
    view = finder.findRequiredView(source, R.id.huanTv, "field 'huanTv'");
    target.huanTv = finder.castView(view, R.id.huanTv, "field 'huanTv'");
    view = finder.findRequiredView(source, R.id.deptTv, "field 'deptTv'");
    target.deptTv = finder.castView(view, R.id.deptTv, "field 'deptTv'");
    // zanTv and submitTv each get a field and a listener. Their two handlers both end in the same
    // postDatas call on the fragment.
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
    view = finder.findRequiredView(source, R.id.oneImg, "field 'oneImg'");
    target.oneImg = finder.castView(view, R.id.oneImg, "field 'oneImg'");
    view = finder.findRequiredView(source, R.id.oneContentLayout, "field 'oneContentLayout'");
    target.oneContentLayout = finder.castView(view, R.id.oneContentLayout, "field 'oneContentLayout'");
    view = finder.findRequiredView(source, R.id.twoImg, "field 'twoImg'");
    target.twoImg = finder.castView(view, R.id.twoImg, "field 'twoImg'");
    view = finder.findRequiredView(source, R.id.twoContentLayout, "field 'twoContentLayout'");
    target.twoContentLayout = finder.castView(view, R.id.twoContentLayout, "field 'twoContentLayout'");
    view = finder.findRequiredView(source, R.id.fujianListView, "field 'fujianListView'");
    target.fujianListView = finder.castView(view, R.id.fujianListView, "field 'fujianListView'");
    // The four layout ids from here on are bound only for clicks and have no field on the
    // fragment, which is why unbind does not touch them.
    view = finder.findRequiredView(source, R.id.typeLayout, "method 'typeLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.typeLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.deptLayout, "method 'deptLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deptLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.oneLayout, "method 'oneLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oneLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.twoLayout, "method 'twoLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.twoLayout();
      }
    });
  }

  /**
   * Nulls the fifteen bound fields in the same order bind set them. The listeners installed by
   * bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.uploadTv = null;
    target.typeTv = null;
    target.personTv = null;
    target.moneyTv = null;
    target.phoneTv = null;
    target.memoTv = null;
    target.huanTv = null;
    target.deptTv = null;
    target.zanTv = null;
    target.submitTv = null;
    target.oneImg = null;
    target.oneContentLayout = null;
    target.twoImg = null;
    target.twoContentLayout = null;
    target.fujianListView = null;
  }
}
