/*
 * Binds LoanDetailActivity's views after the base binder has bound its own. It looks up four
 * required views by id, casts them into the target's fields, and attaches debounced click
 * listeners that call the target's send and onClickFore methods. unbind first runs the base
 * unbind, then clears the same four fields.
 */
package com.company.trueControlBase.activity;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.company.trueControlBase.view.MyListView;
import com.evtania.app.R;

public class LoanDetailActivity$$ViewBinder<T extends LoanDetailActivity> extends BaseDetailActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView throws with the given description if source has no view with this id, so
    // the layout must contain every id bound here; ids come from two different R classes.
    view = finder.findRequiredView(source, R.id.center, "field 'center'");
    target.center = (TextView) finder.castView(view, R.id.center, "field 'center'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.splistview, "field 'splistview'");
    target.splistview = (MyListView) finder.castView(view, com.ixnenor.truecontrol.R.id.splistview, "field 'splistview'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (ScrollView) finder.castView(view, R.id.scrollView, "field 'scrollView'");
    // The one view serves as both the send field and the click target, so its description names
    // the field and the method.
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.send, "field 'send' and method 'send'");
    target.send = (TextView) finder.castView(view, com.ixnenor.truecontrol.R.id.send, "field 'send'");
    // ButterKnife's DebouncingOnClickListener drops further clicks until the current one has been
    // processed, so rapid taps call send only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.send();
      }
    });
    // The fore view only gets a listener and is not stored in a field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fore, "method 'onClickFore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFore();
      }
    });
  }

  /**
   * Nulls the fields this binder set, so the activity stops holding these views after unbinding.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.center = null;
    target.splistview = null;
    target.scrollView = null;
    target.send = null;
  }
}
