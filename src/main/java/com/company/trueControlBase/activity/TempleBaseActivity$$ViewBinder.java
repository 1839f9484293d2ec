/*
 * Binds the views a TempleBaseActivity adds on top of those bound by
 * TipAddBaseActivity$$ViewBinder. bind calls super first so the parent's fields are set, then
 * fills eight fields and attaches debounced click listeners. chailvAddTv and xcxinxiLayout are
 * stored as fields and also routed to methods of the same name, while chaiDeleteAddTv gets only a
 * listener. unbind lets super clear the parent's fields, then nulls these eight.
 */
package com.company.trueControlBase.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.company.trueControlBase.view.MyListView;
import com.ixnenor.truecontrol.R;

public class TempleBaseActivity$$ViewBinder<T extends TempleBaseActivity> extends TipAddBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs with the same finder and source, so the parent's and these ids must
    // all be present in one layout.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.chailvAddLayout, "field 'chailvAddLayout'");
    target.chailvAddLayout = finder.castView(view, R.id.chailvAddLayout, "field 'chailvAddLayout'");
    view = finder.findRequiredView(source, R.id.xcxinxiImg, "field 'xcxinxiImg'");
    target.xcxinxiImg = finder.castView(view, R.id.xcxinxiImg, "field 'xcxinxiImg'");
    view = finder.findRequiredView(source, R.id.personAddListview, "field 'personAddListview'");
    target.personAddListview = finder.castView(view, R.id.personAddListview, "field 'personAddListview'");
    view = finder.findRequiredView(source, R.id.clAddListview, "field 'clAddListview'");
    target.clAddListview = finder.castView(view, R.id.clAddListview, "field 'clAddListview'");
    view = finder.findRequiredView(source, R.id.chailvperAddLayout, "field 'chailvperAddLayout'");
    target.chailvperAddLayout = finder.castView(view, R.id.chailvperAddLayout, "field 'chailvperAddLayout'");
    // The description names both the field and the method, so a missing-view error reports both
    // uses of this id.
    view = finder.findRequiredView(source, R.id.chailvAddTv, "field 'chailvAddTv' and method 'chailvAddTv'");
    target.chailvAddTv = finder.castView(view, R.id.chailvAddTv, "field 'chailvAddTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chailvAddTv();
      }
    });
    view = finder.findRequiredView(source, R.id.xcxinxiTv, "field 'xcxinxiTv'");
    target.xcxinxiTv = finder.castView(view, R.id.xcxinxiTv, "field 'xcxinxiTv'");
    view = finder.findRequiredView(source, R.id.xcxinxiLayout, "field 'xcxinxiLayout' and method 'xcxinxiLayout'");
    target.xcxinxiLayout = finder.castView(view, R.id.xcxinxiLayout, "field 'xcxinxiLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.xcxinxiLayout();
      }
    });
    // Only a listener is set and the target keeps no reference to this view, so unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.chaiDeleteAddTv, "method 'chaiDeleteAddTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chaiDeleteAddTv();
      }
    });
  }

  @Override public void unbind(T target) {
    // Parent fields are cleared first; neither step reads the other's fields, so the order has no
    // effect on the result.
    super.unbind(target);
    target.chailvAddLayout = null;
    target.xcxinxiImg = null;
    target.personAddListview = null;
    target.clAddListview = null;
    target.chailvperAddLayout = null;
    target.chailvAddTv = null;
    target.xcxinxiTv = null;
    target.xcxinxiLayout = null;
  }
}
