/*
 * Connects the layout views of ChooseZhichuActivity to its fields and click methods. bind looks up
 * each required view in the source, casts it into the matching target field and, for four views,
 * installs a DebouncingOnClickListener that calls the target's handler. unbind sets the seven
 * fields back to null.
 */
package com.company.trueControlBase.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;

public class ChooseZhichuActivity$$ViewBinder<T extends ChooseZhichuActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call carries a description string that ButterKnife puts in its error
   * when the id is missing from the layout. A layout that drops one of these ids therefore fails
   * at bind time rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
    // The debouncing listener drops rapid repeat taps before they reach the target's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.send();
      }
    });
    // This id comes from the com.evtania.app R class, not the app's own.
    view = finder.findRequiredView(source, com.evtania.app.R.id.center, "field 'center'");
    target.center = finder.castView(view, com.evtania.app.R.id.center, "field 'center'");
    view = finder.findRequiredView(source, R.id.searchKey, "field 'searchKey'");
    target.searchKey = finder.castView(view, R.id.searchKey, "field 'searchKey'");
    view = finder.findRequiredView(source, R.id.checkAllImg, "field 'checkAllImg' and method 'checkAllImg'");
    target.checkAllImg = finder.castView(view, R.id.checkAllImg, "field 'checkAllImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkAllImg();
      }
    });
    view = finder.findRequiredView(source, R.id.deleteTv, "field 'deleteTv' and method 'deleteTv'");
    target.deleteTv = finder.castView(view, R.id.deleteTv, "field 'deleteTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.deleteTv();
      }
    });
    view = finder.findRequiredView(source, R.id.expandablelistview, "field 'expandablelistview'");
    target.expandablelistview = finder.castView(view, R.id.expandablelistview, "field 'expandablelistview'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
    // The back view is looked up only to attach the listener, and no field keeps it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.fore, "method 'onClickFore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFore();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.send = null;
    target.center = null;
    target.searchKey = null;
    target.checkAllImg = null;
    target.deleteTv = null;
    target.expandablelistview = null;
    target.empty = null;
  }
}
