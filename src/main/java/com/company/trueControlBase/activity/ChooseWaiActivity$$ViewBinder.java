/*
 * Attaches the activity's views and click handlers for ChooseWaiActivity. bind looks up each
 * required view in source, casts it into the matching field on target, and for clickable views
 * attaches a DebouncingOnClickListener that calls the target's handler method. unbind nulls the
 * same eight fields afterwards. bind has to run before any activity code reads these fields.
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

public class ChooseWaiActivity$$ViewBinder<T extends ChooseWaiActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One view local is reused for each id that also gets a click listener, so the listener is
    // attached to the exact view just cast into the field.
    View view;
    // findRequiredView throws when the id is not found in source, and the description string names
    // the field and method in that error.
    view = (View) finder.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
    target.send = (TextView) finder.castView(view, R.id.send, "field 'send'");
    // The debouncing listener drops rapid repeat taps before doClick forwards to the target's
    // method.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.send();
        }
      });
    // center is looked up through com.evtania.app.R, matching its @Bind, while the other views use
    // com.ixnenor.truecontrol.R.
    target.center = (TextView) finder.castView((View) finder.findRequiredView(source, com.evtania.app.R.id.center, "field 'center'"), com.evtania.app.R.id.center, "field 'center'");
    target.searchKey = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.searchKey, "field 'searchKey'"), R.id.searchKey, "field 'searchKey'");
    view = (View) finder.findRequiredView(source, R.id.deleteTv, "field 'deleteTv' and method 'deleteTv'");
    target.deleteTv = (ImageView) finder.castView(view, R.id.deleteTv, "field 'deleteTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.deleteTv();
        }
      });
    target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    target.tipLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.tipLayout, "field 'tipLayout'"), R.id.tipLayout, "field 'tipLayout'");
    target.empty = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.empty, "field 'empty'"), R.id.empty, "field 'empty'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'"), R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    // delTv, addTv, editTv and fore are bound only for clicks and have no field on target, which
    // is why unbind has nothing of theirs to clear.
    view = (View) finder.findRequiredView(source, R.id.delTv, "method 'delTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.delTv();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.addTv, "method 'addTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.addTv();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.editTv, "method 'editTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.editTv();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.fore, "method 'onClickFore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickFore();
        }
      });
  }

  /**
   * Clears every field that bind assigned; the click listeners stay on their views, and their
   * anonymous classes still hold the target they captured.
   */
  @Override
  public void unbind(T target) {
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
