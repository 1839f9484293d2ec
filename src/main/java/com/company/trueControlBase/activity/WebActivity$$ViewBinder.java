/*
 * Binds a WebActivity's top bar, title, web view and progress bar into its fields. It routes
 * clicks on fore to onClickFore through a debounced listener. unbind nulls the four fields so the
 * activity no longer holds these views.
 */
package com.company.trueControlBase.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtania.app.R;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top, "field 'top'");
    target.top = finder.castView(view, R.id.top, "field 'top'");
    view = finder.findRequiredView(source, R.id.center, "field 'center'");
    target.center = finder.castView(view, R.id.center, "field 'center'");
    // onCreate configures and loads this view right after binding, so the layout must supply the
    // webview id.
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, com.ixnenor.truecontrol.R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.browser_progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, com.ixnenor.truecontrol.R.id.browser_progress, "field 'mProgress'");
    view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fore, "method 'onClickFore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFore();
      }
    });
  }

  @Override public void unbind(T target) {
    target.top = null;
    target.center = null;
    target.mWebView = null;
    target.mProgress = null;
  }
}
