/*
 * Binds the loan form activity's views and click handlers after the base form's binding has run,
 * and clears those view references again on unbind. bind first delegates to the parent binder. It
 * then looks up each required view in source and casts it into the matching field of target. For
 * clickable ids it attaches a debouncing listener that forwards to a no-argument method on target.
 * unbind mirrors this by calling the parent and then setting each field filled here back to null;
 * the click listeners are left on the views.
 */
package com.company.trueControlBase.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.company.trueControlBase.view.MyListView;
import com.ixnenor.truecontrol.R;

/**
 * The generic bound lets this binder serve LoanTipAddActivity or any subclass of it, and extending
 * the base binder means the inherited fields are handled by the parent's bind and unbind.
 */
public class LoanTipAddActivity$$ViewBinder<T extends LoanTipAddActivity>
    extends com.company.trueControlBase.activity.TipAddBaseActivity$$ViewBinder<T> {
  /**
   * Every lookup here goes through findRequiredView, so a layout that lacks one of these ids makes
   * binding throw at once, with the description string naming the field or method that needed it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so fields and listeners declared on the base activity are in
    // place before the loan-specific ones are added on top.
    super.bind(finder, target, source);

    View view;
    // One lookup serves both the field and the click handler, which is why the description
    // mentions both the field and the method.
    view = finder.findRequiredView(source, R.id.uploadTv, "field 'uploadTv' and method 'uploadTv'");
    target.uploadTv = finder.castView(view, R.id.uploadTv, "field 'uploadTv'");
    // DebouncingOnClickListener ignores a repeat click that arrives before the previous debounced
    // click has been handled, and the target method adds its own fast double-click check as a
    // second filter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.uploadTv();
      }
    });
    // Each line finds the view, casts it to the declared field type and stores it. A view of the
    // wrong class fails here with the field name in the message.
    target.typeTv = finder.castView(finder.findRequiredView(source, R.id.typeTv, "field 'typeTv'"), R.id.typeTv, "field 'typeTv'");
    target.personTv = finder.castView(finder.findRequiredView(source, R.id.personTv, "field 'personTv'"), R.id.personTv, "field 'personTv'");
    target.moneyTv = finder.castView(finder.findRequiredView(source, R.id.moneyTv, "field 'moneyTv'"), R.id.moneyTv, "field 'moneyTv'");
    target.phoneTv = finder.castView(finder.findRequiredView(source, R.id.phoneTv, "field 'phoneTv'"), R.id.phoneTv, "field 'phoneTv'");
    target.memoTv = finder.castView(finder.findRequiredView(source, R.id.memoTv, "field 'memoTv'"), R.id.memoTv, "field 'memoTv'");
    target.huanTv = finder.castView(finder.findRequiredView(source, R.id.huanTv, "field 'huanTv'"), R.id.huanTv, "field 'huanTv'");
    target.deptTv = finder.castView(finder.findRequiredView(source, R.id.deptTv, "field 'deptTv'"), R.id.deptTv, "field 'deptTv'");
    target.danhaoTv = finder.castView(finder.findRequiredView(source, R.id.danhaoTv, "field 'danhaoTv'"), R.id.danhaoTv, "field 'danhaoTv'");
    target.danweiTv = finder.castView(finder.findRequiredView(source, R.id.danweiTv, "field 'danweiTv'"), R.id.danweiTv, "field 'danweiTv'");
    target.riqiTv = finder.castView(finder.findRequiredView(source, R.id.riqiTv, "field 'riqiTv'"), R.id.riqiTv, "field 'riqiTv'");
    // center and scrollView are resolved through a different generated R class than the other ids,
    // so these ids must come from that resource package.
    target.center = finder.castView(finder.findRequiredView(source, com.evtania.app.R.id.center, "field 'center'"), com.evtania.app.R.id.center, "field 'center'");
    target.oneImg = finder.castView(finder.findRequiredView(source, R.id.oneImg, "field 'oneImg'"), R.id.oneImg, "field 'oneImg'");
    target.workTipLayout = finder.castView(finder.findRequiredView(source, R.id.workTipLayout, "field 'workTipLayout'"), R.id.workTipLayout, "field 'workTipLayout'");
    target.fujianTipTitleLayout = finder.castView(finder.findRequiredView(source, R.id.fujianTipTitleLayout, "field 'fujianTipTitleLayout'"), R.id.fujianTipTitleLayout, "field 'fujianTipTitleLayout'");
    target.workTipTv = finder.castView(finder.findRequiredView(source, R.id.workTipTv, "field 'workTipTv'"), R.id.workTipTv, "field 'workTipTv'");
    target.oneContentLayout = finder.castView(finder.findRequiredView(source, R.id.oneContentLayout, "field 'oneContentLayout'"), R.id.oneContentLayout, "field 'oneContentLayout'");
    target.yaosuImg = finder.castView(finder.findRequiredView(source, R.id.yaosuImg, "field 'yaosuImg'"), R.id.yaosuImg, "field 'yaosuImg'");
    target.yaosuContentLayout = finder.castView(finder.findRequiredView(source, R.id.yaosuContentLayout, "field 'yaosuContentLayout'"), R.id.yaosuContentLayout, "field 'yaosuContentLayout'");
    target.twoImg = finder.castView(finder.findRequiredView(source, R.id.twoImg, "field 'twoImg'"), R.id.twoImg, "field 'twoImg'");
    target.fujianTipLayout = finder.castView(finder.findRequiredView(source, R.id.fujianTipLayout, "field 'fujianTipLayout'"), R.id.fujianTipLayout, "field 'fujianTipLayout'");
    // yaosuCheckAllImg is both stored as a field and given a click handler, because the activity
    // changes its image when the check-all state flips.
    view = finder.findRequiredView(source, R.id.yaosuCheckAllImg, "field 'yaosuCheckAllImg' and method 'yaosuCheckAllImg'");
    target.yaosuCheckAllImg = finder.castView(view, R.id.yaosuCheckAllImg, "field 'yaosuCheckAllImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.yaosuCheckAllImg();
      }
    });
    target.twoContentLayout = finder.castView(finder.findRequiredView(source, R.id.twoContentLayout, "field 'twoContentLayout'"), R.id.twoContentLayout, "field 'twoContentLayout'");
    target.yaosuListview = finder.castView(finder.findRequiredView(source, R.id.yaosuListview, "field 'yaosuListview'"), R.id.yaosuListview, "field 'yaosuListview'");
    target.userImage = finder.castView(finder.findRequiredView(source, R.id.userImage, "field 'userImage'"), R.id.userImage, "field 'userImage'");
    // send is kept as a field so the activity can set its text and pass it on; its click starts
    // the booking flow.
    view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.send();
      }
    });
    target.fujianNumEv = finder.castView(finder.findRequiredView(source, R.id.fujianNumEv, "field 'fujianNumEv'"), R.id.fujianNumEv, "field 'fujianNumEv'");
    view = finder.findRequiredView(source, R.id.typeLayout, "field 'typeLayout' and method 'typeLayout'");
    target.typeLayout = finder.castView(view, R.id.typeLayout, "field 'typeLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.typeLayout();
      }
    });
    // typeGapView is stored as a plain View, so no cast is needed; the activity only changes its
    // visibility.
    target.typeGapView = finder.findRequiredView(source, R.id.typeGapView, "field 'typeGapView'");
    target.scrollView = finder.castView(finder.findRequiredView(source, com.evtania.app.R.id.scrollView, "field 'scrollView'"), com.evtania.app.R.id.scrollView, "field 'scrollView'");
    // From here on the ids get click handlers only. No field is stored for them, which is why
    // unbind has nothing to clear for these views.
    view = finder.findRequiredView(source, R.id.yaosuLayout, "method 'yaosuLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.yaosuLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.deptLayout, "method 'deptLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.deptLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.oneLayout, "method 'oneLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.oneLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.twoLayout, "method 'twoLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.twoLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.submitTv, "method 'submitTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submitTv();
      }
    });
    view = finder.findRequiredView(source, R.id.zanTv, "method 'zanTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.zanTv();
      }
    });
    // The fore id forwards to onClickFore, a method whose name differs from the id, so the
    // description names that method.
    view = finder.findRequiredView(source, R.id.fore, "method 'onClickFore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFore();
      }
    });
  }

  /**
   * The parent clears its own fields first, then each field assigned in bind is set to null. Code
   * that runs after unbind and touches these fields will see null.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.uploadTv = null;
    target.typeTv = null;
    target.personTv = null;
    target.moneyTv = null;
    target.phoneTv = null;
    target.memoTv = null;
    target.huanTv = null;
    target.deptTv = null;
    target.danhaoTv = null;
    target.danweiTv = null;
    target.riqiTv = null;
    target.center = null;
    target.oneImg = null;
    target.workTipLayout = null;
    target.fujianTipTitleLayout = null;
    target.workTipTv = null;
    target.oneContentLayout = null;
    target.yaosuImg = null;
    target.yaosuContentLayout = null;
    target.twoImg = null;
    target.fujianTipLayout = null;
    target.yaosuCheckAllImg = null;
    target.twoContentLayout = null;
    target.yaosuListview = null;
    target.userImage = null;
    target.send = null;
    target.fujianNumEv = null;
    target.typeLayout = null;
    target.typeGapView = null;
    target.scrollView = null;
  }
}
