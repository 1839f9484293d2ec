/*
 * Connects the views of BaseBaoxiaoDetailActivity to its fields and click methods, and releases
 * them again. bind first lets the superclass binder handle the inherited fields. It then looks up
 * each id in the source with findRequiredView, casts the view into the matching target field, and
 * attaches debouncing listeners that forward clicks to tesuCaoTv() and onClickFore(). unbind nulls
 * the eleven fields that bind filled.
 */
package com.company.trueControlBase.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.company.trueControlBase.view.MyListView;
import com.evtania.app.R;

public class BaseBaoxiaoDetailActivity$$ViewBinder<T extends BaseBaoxiaoDetailActivity> extends BaseDetailActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Binds the superclass's fields before the ones declared here.
    super.bind(finder, target, source);

    View view;
    // center and scrollView use the imported R, while the others use com.ixnenor.truecontrol.R. Each
    // id must exist in the inflated layout, or findRequiredView throws.
    view = (View) finder.findRequiredView(source, R.id.center, "field 'center'");
    target.center = finder.castView(view, R.id.center, "field 'center'");
    // One lookup serves both the field and the click target, so the description names both in any
    // missing-view error.
    view = (View) finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.tesuCaoTv, "field 'tesuCaoTv' and method 'tesuCaoTv'");
    target.tesuCaoTv = finder.castView(view, com.ixnenor.truecontrol.R.id.tesuCaoTv, "field 'tesuCaoTv'");
    // ButterKnife's debouncing listener ignores a repeat tap that arrives before the previous
    // click has finished. tesuCaoTv() adds its own ClickUtils double-click guard on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.tesuCaoTv();
      }
    });
    view = (View) finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.splistview, "field 'splistview'");
    target.splistview = finder.castView(view, com.ixnenor.truecontrol.R.id.splistview, "field 'splistview'");
    view = (View) finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.tipBottomLayout, "field 'tipBottomLayout'");
    target.tipBottomLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.tipBottomLayout, "field 'tipBottomLayout'");
    view = (View) finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.relateLayout, "field 'relateLayout'");
    target.relateLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.relateLayout, "field 'relateLayout'");
    view = (View) finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.relateAddLayout, "field 'relateAddLayout'");
    target.relateAddLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.relateAddLayout, "field 'relateAddLayout'");
    view = (View) finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.dayinLayout, "field 'dayinLayout'");
    target.dayinLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.dayinLayout, "field 'dayinLayout'");
    view = (View) finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fujianNumEv, "field 'fujianNumEv'");
    target.fujianNumEv = finder.castView(view, com.ixnenor.truecontrol.R.id.fujianNumEv, "field 'fujianNumEv'");
    view = (View) finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.oneContentLayout, "field 'oneContentLayout'");
    target.oneContentLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.oneContentLayout, "field 'oneContentLayout'");
    view = (View) finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.tesuCaoLayout, "field 'tesuCaoLayout'");
    target.tesuCaoLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.tesuCaoLayout, "field 'tesuCaoLayout'");
    view = (View) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    // The fore view is looked up only so it can get the click listener. No field keeps it, so
    // unbind has nothing to clear for it.
    view = (View) finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fore, "method 'onClickFore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickFore();
      }
    });
  }

  /**
   * Nulls every field bound above so the activity keeps no view references. The click listeners
   * stay attached to their views.
   */
  @Override public void unbind(T target) {
    // Clears the superclass fields first, in the same order that bind used.
    super.unbind(target);

    target.center = null;
    target.tesuCaoTv = null;
    target.splistview = null;
    target.tipBottomLayout = null;
    target.relateLayout = null;
    target.relateAddLayout = null;
    target.dayinLayout = null;
    target.fujianNumEv = null;
    target.oneContentLayout = null;
    target.tesuCaoLayout = null;
    target.scrollView = null;
  }
}
