/*
 * Connects ApplyTipBaseActivity's fields and click handlers to the views of its inflated layout,
 * on top of the parent binder. bind first lets the parent bind its own members. It then looks up
 * each id in source, casts the view to the field's type and stores it in the target. For ids that
 * also name a method, it attaches a DebouncingOnClickListener that calls the matching activity
 * method. unbind calls the parent and then sets every field assigned here back to null, so bind
 * must run before any field is read.
 */
package com.company.trueControlBase.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtania.app.R;

/**
 * The binder sits in the same package as the activity because the target fields have package-level
 * access and are assigned directly. The type bound on T lets the anonymous listeners call the
 * activity's handler methods without casts.
 */
public class ApplyTipBaseActivity$$ViewBinder<T extends com.company.trueControlBase.activity.ApplyTipBaseActivity> extends TipAddBaseActivity$$ViewBinder<T> {
  /**
   * source is the root that the finder searches (the activity or a view), and target is the object
   * whose fields receive the views.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent is bound first so the inherited fields and listeners exist before this class adds
    // its own; without this call those members would stay null.
    super.bind(finder, target, source);

    // One local variable is reused for every lookup; each id is looked up once and then cast or
    // given a listener.
    View view;
    // findRequiredView throws if source holds no view with this id, and the quoted description
    // appears in the error, so a layout missing any id listed here makes the whole bind fail
    // instead of leaving a null field.
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.scrollView, "field 'scrollView'");
    // castView converts the found view to the declared field type; a view of another class makes
    // it throw with the same description.
    target.scrollView = finder.castView(view, com.ixnenor.truecontrol.R.id.scrollView, "field 'scrollView'");
    // The description names both a field and a method, so the same view is stored in uploadTv and
    // also gets a click listener.
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.uploadTv, "field 'uploadTv' and method 'uploadTv'");
    target.uploadTv = finder.castView(view, com.ixnenor.truecontrol.R.id.uploadTv, "field 'uploadTv'");
    // The listener keeps the final target reference. DebouncingOnClickListener ignores a click
    // that arrives while an earlier click is still being delivered and otherwise calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        // Forwards the click to the activity method, which adds its own fast-double-click check on
        // top of the debouncing.
        target.uploadTv();
      }
    });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.typeTv, "field 'typeTv'");
    target.typeTv = finder.castView(view, com.ixnenor.truecontrol.R.id.typeTv, "field 'typeTv'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.personTv, "field 'personTv'");
    target.personTv = finder.castView(view, com.ixnenor.truecontrol.R.id.personTv, "field 'personTv'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.moneyTv, "field 'moneyTv'");
    target.moneyTv = finder.castView(view, com.ixnenor.truecontrol.R.id.moneyTv, "field 'moneyTv'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.phoneTv, "field 'phoneTv'");
    target.phoneTv = finder.castView(view, com.ixnenor.truecontrol.R.id.phoneTv, "field 'phoneTv'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.memoTv, "field 'memoTv'");
    target.memoTv = finder.castView(view, com.ixnenor.truecontrol.R.id.memoTv, "field 'memoTv'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.travelMudiTv, "field 'travelMudiTv'");
    target.travelMudiTv = finder.castView(view, com.ixnenor.truecontrol.R.id.travelMudiTv, "field 'travelMudiTv'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.travelPersonEv, "field 'travelPersonEv'");
    target.travelPersonEv = finder.castView(view, com.ixnenor.truecontrol.R.id.travelPersonEv, "field 'travelPersonEv'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.startDateTv, "field 'startDateTv' and method 'startDateTv'");
    target.startDateTv = finder.castView(view, com.ixnenor.truecontrol.R.id.startDateTv, "field 'startDateTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.startDateTv();
      }
    });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.endDateTv, "field 'endDateTv' and method 'endDateTv'");
    target.endDateTv = finder.castView(view, com.ixnenor.truecontrol.R.id.endDateTv, "field 'endDateTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.endDateTv();
      }
    });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.deptTv, "field 'deptTv'");
    target.deptTv = finder.castView(view, com.ixnenor.truecontrol.R.id.deptTv, "field 'deptTv'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.danhaoTv, "field 'danhaoTv'");
    target.danhaoTv = finder.castView(view, com.ixnenor.truecontrol.R.id.danhaoTv, "field 'danhaoTv'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.riqiTv, "field 'riqiTv'");
    target.riqiTv = finder.castView(view, com.ixnenor.truecontrol.R.id.riqiTv, "field 'riqiTv'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.memoLayout, "field 'memoLayout'");
    target.memoLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.memoLayout, "field 'memoLayout'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.memoView, "field 'memoView'");
    // memoView is declared as a plain View, so it is stored without a cast.
    target.memoView = view;
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fujianTipTitleLayout, "field 'fujianTipTitleLayout'");
    target.fujianTipTitleLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.fujianTipTitleLayout, "field 'fujianTipTitleLayout'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.workTipLayout, "field 'workTipLayout'");
    target.workTipLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.workTipLayout, "field 'workTipLayout'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.workTipTv, "field 'workTipTv'");
    target.workTipTv = finder.castView(view, com.ixnenor.truecontrol.R.id.workTipTv, "field 'workTipTv'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.danweiTv, "field 'danweiTv'");
    target.danweiTv = finder.castView(view, com.ixnenor.truecontrol.R.id.danweiTv, "field 'danweiTv'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.relateTv, "field 'relateTv' and method 'relateTv'");
    target.relateTv = finder.castView(view, com.ixnenor.truecontrol.R.id.relateTv, "field 'relateTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.relateTv();
      }
    });
    // This id comes from the directly imported R class, while every other lookup here uses the
    // fully qualified one; both ids must exist in the inflated hierarchy or bind throws.
    view = finder.findRequiredView(source, R.id.center, "field 'center'");
    target.center = finder.castView(view, R.id.center, "field 'center'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.send, "field 'send' and method 'send'");
    target.send = finder.castView(view, com.ixnenor.truecontrol.R.id.send, "field 'send'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.send();
      }
    });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.lookTv, "field 'lookTv' and method 'lookTv'");
    target.lookTv = finder.castView(view, com.ixnenor.truecontrol.R.id.lookTv, "field 'lookTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.lookTv();
      }
    });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.oneImg, "field 'oneImg'");
    target.oneImg = finder.castView(view, com.ixnenor.truecontrol.R.id.oneImg, "field 'oneImg'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.oneContentLayout, "field 'oneContentLayout'");
    target.oneContentLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.oneContentLayout, "field 'oneContentLayout'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.twoImg, "field 'twoImg'");
    target.twoImg = finder.castView(view, com.ixnenor.truecontrol.R.id.twoImg, "field 'twoImg'");
    // The check-all image is both stored and made clickable; its handler toggles every element's
    // checked flag.
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.yaosuCheckAllImg, "field 'yaosuCheckAllImg' and method 'yaosuCheckAllImg'");
    target.yaosuCheckAllImg = finder.castView(view, com.ixnenor.truecontrol.R.id.yaosuCheckAllImg, "field 'yaosuCheckAllImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.yaosuCheckAllImg();
      }
    });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.twoContentLayout, "field 'twoContentLayout'");
    target.twoContentLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.twoContentLayout, "field 'twoContentLayout'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.yaosuImg, "field 'yaosuImg'");
    target.yaosuImg = finder.castView(view, com.ixnenor.truecontrol.R.id.yaosuImg, "field 'yaosuImg'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.yaosuContentLayout, "field 'yaosuContentLayout'");
    target.yaosuContentLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.yaosuContentLayout, "field 'yaosuContentLayout'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fujianTipLayout, "field 'fujianTipLayout'");
    target.fujianTipLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.fujianTipLayout, "field 'fujianTipLayout'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.yaosuListview, "field 'yaosuListview'");
    target.yaosuListview = finder.castView(view, com.ixnenor.truecontrol.R.id.yaosuListview, "field 'yaosuListview'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.userImage, "field 'userImage'");
    target.userImage = finder.castView(view, com.ixnenor.truecontrol.R.id.userImage, "field 'userImage'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.feiTypeLayout, "field 'feiTypeLayout'");
    target.feiTypeLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.feiTypeLayout, "field 'feiTypeLayout'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.changeMemoLayout, "field 'changeMemoLayout'");
    target.changeMemoLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.changeMemoLayout, "field 'changeMemoLayout'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.typeLayout, "field 'typeLayout' and method 'typeLayout'");
    target.typeLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.typeLayout, "field 'typeLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.typeLayout();
      }
    });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.changeMemoEv, "field 'changeMemoEv'");
    target.changeMemoEv = finder.castView(view, com.ixnenor.truecontrol.R.id.changeMemoEv, "field 'changeMemoEv'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fujianNumEv, "field 'fujianNumEv'");
    target.fujianNumEv = finder.castView(view, com.ixnenor.truecontrol.R.id.fujianNumEv, "field 'fujianNumEv'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.typeGapView, "field 'typeGapView'");
    // typeGapView is also a plain View; onInit hides it together with typeLayout when the type row
    // is switched off.
    target.typeGapView = view;
    // From here on, views are looked up only to attach click listeners; no field keeps them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.yaosuLayout, "method 'yaosuLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.yaosuLayout();
      }
    });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.deptLayout, "method 'deptLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.deptLayout();
      }
    });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.oneLayout, "method 'oneLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.oneLayout();
      }
    });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.twoLayout, "method 'twoLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.twoLayout();
      }
    });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.submitTv, "method 'submitTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.submitTv();
      }
    });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.zanTv, "method 'zanTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.zanTv();
      }
    });
    // The back control is bound to onClickFore, which finishes the activity.
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fore, "method 'onClickFore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClickFore();
      }
    });
  }

  /**
   * Clears, in binding order, every field that bind assigned in this class, so the activity stops
   * holding view references; the click listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    // The parent's fields are cleared first, following the same order as bind.
    super.unbind(target);

    target.scrollView = null;
    target.uploadTv = null;
    target.typeTv = null;
    target.personTv = null;
    target.moneyTv = null;
    target.phoneTv = null;
    target.memoTv = null;
    target.travelMudiTv = null;
    target.travelPersonEv = null;
    target.startDateTv = null;
    target.endDateTv = null;
    target.deptTv = null;
    target.danhaoTv = null;
    target.riqiTv = null;
    target.memoLayout = null;
    target.memoView = null;
    target.fujianTipTitleLayout = null;
    target.workTipLayout = null;
    target.workTipTv = null;
    target.danweiTv = null;
    target.relateTv = null;
    target.center = null;
    target.send = null;
    target.lookTv = null;
    target.oneImg = null;
    target.oneContentLayout = null;
    target.twoImg = null;
    target.yaosuCheckAllImg = null;
    target.twoContentLayout = null;
    target.yaosuImg = null;
    target.yaosuContentLayout = null;
    target.fujianTipLayout = null;
    target.yaosuListview = null;
    target.userImage = null;
    target.feiTypeLayout = null;
    target.changeMemoLayout = null;
    target.typeLayout = null;
    target.changeMemoEv = null;
    target.fujianNumEv = null;
    target.typeGapView = null;
  }
}
