/*
 * Connects the loan form screen's views to its fields and click handlers, on top of what the base
 * form binder already connects. bind first lets the superclass bind the shared views. It then
 * looks up each required view by id in the source and casts it into the matching field of the
 * target, and for tappable views it attaches a listener that calls the target's handler. unbind
 * first lets the superclass clear its fields, then sets every field this binder filled back to
 * null, so the fields are meant to be read only between bind and unbind.
 */
package com.company.trueControlBase.port;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.company.trueControlBase.activity.TipAddBaseActivity$$ViewBinder;
import com.company.trueControlBase.view.MyListView;
import com.evtania.app.R;

/**
 * The binder writes the target's fields directly, so those fields must not be private in the
 * activity; the bound on T lets the same binder serve subclasses of the activity.
 */
public class LoanTipAddPortActivity$$ViewBinder<T extends LoanTipAddPortActivity> extends TipAddBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass runs first so the base form's views and handlers exist before the ones of
    // this screen are added.
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the layout has no view with this id, and the quoted text is
    // used only in that error. This id and the scroll view's id come from the app's resource class
    // while the rest come from the library's, so the layout set in onCreate has to hold ids from
    // both.
    view = finder.findRequiredView(source, R.id.center, "field 'center'");
    target.center = finder.castView(view, R.id.center, "field 'center'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.oneImg, "field 'oneImg'");
    target.oneImg = finder.castView(view, com.ixnenor.truecontrol.R.id.oneImg, "field 'oneImg'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.workTipLayout, "field 'workTipLayout'");
    target.workTipLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.workTipLayout, "field 'workTipLayout'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fujianTipTitleLayout, "field 'fujianTipTitleLayout'");
    target.fujianTipTitleLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.fujianTipTitleLayout, "field 'fujianTipTitleLayout'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.workTipTv, "field 'workTipTv'");
    target.workTipTv = finder.castView(view, com.ixnenor.truecontrol.R.id.workTipTv, "field 'workTipTv'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.yaosuImg, "field 'yaosuImg'");
    target.yaosuImg = finder.castView(view, com.ixnenor.truecontrol.R.id.yaosuImg, "field 'yaosuImg'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.yaosuContentLayout, "field 'yaosuContentLayout'");
    target.yaosuContentLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.yaosuContentLayout, "field 'yaosuContentLayout'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.twoImg, "field 'twoImg'");
    target.twoImg = finder.castView(view, com.ixnenor.truecontrol.R.id.twoImg, "field 'twoImg'");
    // This view is both stored in a field and given a click handler, which is why its description
    // names both.
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.yaosuCheckAllImg, "field 'yaosuCheckAllImg' and method 'yaosuCheckAllImg'");
    target.yaosuCheckAllImg = finder.castView(view, com.ixnenor.truecontrol.R.id.yaosuCheckAllImg, "field 'yaosuCheckAllImg'");
    // The debouncing listener ignores further clicks, on this or any other debounced view, until
    // its re-enable step has run on the main loop; the handlers in the activity add their own fast
    // double click check on top of this.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.yaosuCheckAllImg();
        }
      });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.twoContentLayout, "field 'twoContentLayout'");
    target.twoContentLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.twoContentLayout, "field 'twoContentLayout'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.yaosuListview, "field 'yaosuListview'");
    target.yaosuListview = finder.castView(view, com.ixnenor.truecontrol.R.id.yaosuListview, "field 'yaosuListview'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.userImage, "field 'userImage'");
    target.userImage = finder.castView(view, com.ixnenor.truecontrol.R.id.userImage, "field 'userImage'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.send, "field 'send' and method 'send'");
    target.send = finder.castView(view, com.ixnenor.truecontrol.R.id.send, "field 'send'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.send();
        }
      });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fujianNumEv, "field 'fujianNumEv'");
    target.fujianNumEv = finder.castView(view, com.ixnenor.truecontrol.R.id.fujianNumEv, "field 'fujianNumEv'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    // Views bound only for a click get no field, so unbind has nothing of theirs to clear.
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.yaosuLayout, "method 'yaosuLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.yaosuLayout();
        }
      });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.uploadTv, "method 'uploadTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.uploadTv();
        }
      });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.oneLayout, "method 'oneLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.oneLayout();
        }
      });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.twoLayout, "method 'twoLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.twoLayout();
        }
      });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.submitTv, "method 'submitTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.submitTv();
        }
      });
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.zanTv, "method 'zanTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.zanTv();
        }
      });
    // The back control only finishes the activity; no save happens on this path.
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fore, "method 'onClickFore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickFore();
        }
      });
  }

  @Override public void unbind(T target) {
    // The superclass clears its fields first, in the same order as bind.
    super.unbind(target);

    // Only the fields are reset; the click listeners set in bind stay attached to their views.
    target.center = null;
    target.oneImg = null;
    target.workTipLayout = null;
    target.fujianTipTitleLayout = null;
    target.workTipTv = null;
    target.yaosuImg = null;
    target.yaosuContentLayout = null;
    target.twoImg = null;
    target.yaosuCheckAllImg = null;
    target.twoContentLayout = null;
    target.yaosuListview = null;
    target.userImage = null;
    target.send = null;
    target.fujianNumEv = null;
    target.scrollView = null;
  }
}
