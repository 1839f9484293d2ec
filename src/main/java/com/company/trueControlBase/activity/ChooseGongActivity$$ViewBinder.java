/*
 * Looks up each view the activity needs in the given source, stores it in the matching field of
 * the target, and attaches debouncing click listeners that forward clicks on send, deleteTv and
 * fore to the target's methods. bind must run before the activity touches any of these fields.
 * unbind later nulls the stored fields so the target stops holding the views.
 */
package com.company.trueControlBase.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;

public class ChooseGongActivity$$ViewBinder<T extends ChooseGongActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call gets a description naming the field or method, which ButterKnife
   * puts in its error if the id is not in the layout, so a missing view fails here rather than
   * later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, so each castView and setOnClickListener
    // must come right after its own findRequiredView.
    View view;
    view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
    // DebouncingOnClickListener drops rapid repeat clicks before doClick runs, so one tap calls
    // target.send() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    view = finder.findRequiredView(source, com.evtania.app.R.id.center, "field 'center'");
    target.center = finder.castView(view, com.evtania.app.R.id.center, "field 'center'");
    view = finder.findRequiredView(source, R.id.searchKey, "field 'searchKey'");
    target.searchKey = finder.castView(view, R.id.searchKey, "field 'searchKey'");
    view = finder.findRequiredView(source, R.id.deleteTv, "field 'deleteTv' and method 'deleteTv'");
    target.deleteTv = finder.castView(view, R.id.deleteTv, "field 'deleteTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteTv();
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tipLayout, "field 'tipLayout'");
    target.tipLayout = finder.castView(view, R.id.tipLayout, "field 'tipLayout'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    // fore has no field, so only its click handler is wired and unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.fore, "method 'onClickFore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFore();
      }
    });
  }

  /**
   * Only the eight view fields are nulled; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.send = null;
    target.center = null;
    target.searchKey = null;
    target.deleteTv = null;
    target.recyclerView = null;
    target.tipLayout = null;
    target.empty = null;
    target.mSwipeRefreshLayout = null;
  }
}
