/*
 * Looks up each view the detail layout needs by id, stores it in the matching field of the target
 * activity, and attaches click handlers that call the target's methods. bind has to run after the
 * content view is set and before any of these fields are read. unbind clears the fields
 * afterwards.
 */
package com.company.trueControlBase.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;

/**
 * ButterKnife 7 binder of BaseDetailActivity's @Bind fields and @OnClick handlers. The binders of
 * its subclasses extend it and call super.bind / super.unbind.
 */
public class BaseDetailActivity$$ViewBinder<T extends BaseDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: if an id is absent from the source, the lookup fails, and its
   * description string names the field or method it was meant for. The same View is used for the
   * cast and for the listener, so a field and its click method always refer to one widget.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.agree, "field 'agree' and method 'agree'");
    target.agree = finder.castView(view, R.id.agree, "field 'agree'");
    // DebouncingOnClickListener drops a tap that arrives before the re-enable step posted by the
    // previous debounced click has run, so a double tap cannot call agree twice. The same holds
    // for every handler below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.agree();
      }
    });
    view = finder.findRequiredView(source, R.id.notagree, "field 'notagree' and method 'notagree'");
    target.notagree = finder.castView(view, R.id.notagree, "field 'notagree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.notagree();
      }
    });
    view = finder.findRequiredView(source, R.id.ideaEt, "field 'ideaEt'");
    target.ideaEt = finder.castView(view, R.id.ideaEt, "field 'ideaEt'");
    view = finder.findRequiredView(source, R.id.tipBottomLayout, "field 'tipBottomLayout'");
    target.tipBottomLayout = finder.castView(view, R.id.tipBottomLayout, "field 'tipBottomLayout'");
    view = finder.findRequiredView(source, R.id.userImage, "field 'userImage'");
    target.userImage = finder.castView(view, R.id.userImage, "field 'userImage'");
    view = finder.findRequiredView(source, R.id.buzouTypeName, "field 'buzouTypeName' and method 'buzouTypeName'");
    target.buzouTypeName = finder.castView(view, R.id.buzouTypeName, "field 'buzouTypeName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.buzouTypeName();
      }
    });
    view = finder.findRequiredView(source, R.id.yaosuCheckAllImg, "field 'yaosuCheckAllImg' and method 'yaosuCheckAllImg'");
    target.yaosuCheckAllImg = finder.castView(view, R.id.yaosuCheckAllImg, "field 'yaosuCheckAllImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.yaosuCheckAllImg();
      }
    });
    view = finder.findRequiredView(source, R.id.fujianlistview, "field 'fujianlistview'");
    target.fujianlistview = finder.castView(view, R.id.fujianlistview, "field 'fujianlistview'");
    view = finder.findRequiredView(source, R.id.oneContentLayout, "field 'oneContentLayout'");
    target.oneContentLayout = finder.castView(view, R.id.oneContentLayout, "field 'oneContentLayout'");
    view = finder.findRequiredView(source, R.id.yaosuListview, "field 'yaosuListview'");
    target.yaosuListview = finder.castView(view, R.id.yaosuListview, "field 'yaosuListview'");
    // submit and cancel have only click handlers and no fields, so unbind has nothing of theirs to
    // clear.
    view = finder.findRequiredView(source, R.id.submit, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  /**
   * Only the view fields are nulled; the click listeners set in bind stay on the views and still
   * reference the target.
   */
  @Override public void unbind(T target) {
    target.agree = null;
    target.notagree = null;
    target.ideaEt = null;
    target.tipBottomLayout = null;
    target.userImage = null;
    target.buzouTypeName = null;
    target.yaosuCheckAllImg = null;
    target.fujianlistview = null;
    target.oneContentLayout = null;
    target.yaosuListview = null;
  }
}
