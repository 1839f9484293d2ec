/*
 * Binds a TicketDetailActivity's title, list and empty-state views from the source. It routes
 * clicks on fore to onClickFore through a debounced listener. unbind nulls the three view fields
 * but leaves the listener attached to its view.
 */
package com.company.trueControlBase.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtania.app.R;

public class TicketDetailActivity$$ViewBinder<T extends TicketDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.center, "field 'center'");
    target.center = finder.castView(view, R.id.center, "field 'center'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, com.ixnenor.truecontrol.R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, com.ixnenor.truecontrol.R.id.empty, "field 'empty'");
    // fore is looked up only for its click handler, so no field holds it and unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fore, "method 'onClickFore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFore();
      }
    });
  }

  @Override public void unbind(T target) {
    target.center = null;
    target.listView = null;
    target.empty = null;
  }
}
