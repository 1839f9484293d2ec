/*
 * Finds WebPortActivity's views in the given source through the ButterKnife Finder and stores each
 * one, cast to its widget type, in the target's matching field. The back text and the logo image
 * also get debounced click listeners that call last() and onClickFore() on the target. unbind
 * clears the same fields, so bind must run before any of them is read.
 */
package com.ixnenor.truecontrol.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;
import com.tencent.smtt.sdk.WebView;

public class WebPortActivity$$ViewBinder<T extends WebPortActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the ID is not found in source, and castView fails when the
        // view has the wrong type. The quoted description names the member in ButterKnife's error
        // text.
        target.center = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.center, "field 'center'"), R.id.center, "field 'center'");
        // 返回
        View view = (View) finder.findRequiredView(source, R.id.last,
                "field 'last' and method 'last'");
        target.last = (TextView) finder.castView(view, R.id.last, "field 'last'");
        // The listener is debounced, so a burst of taps reaches last() only once. last() also has
        // its own fast-double-click guard.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.last();
            }
        });

        // The layout ID is fore, but the field it fills is called first.
        View view2 = (View) finder.findRequiredView(source, R.id.fore,
                "field 'first' and method 'onClickFore'");
        target.first = (ImageView) finder.castView(view2, R.id.fore,
                "field 'first'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFore();
            }
        });
        //绑顶部层
        target.topLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.top, "field 'topLayout'"), R.id.top,
                "field 'topLayout'");
        // webview
        target.mWebView = (WebView) finder.castView(
                (View) finder.findRequiredView(source, R.id.webview,
                        "field 'mWebView'"), R.id.webview, "field 'mWebView'");

        // 进度条
        target.mProgress = (ProgressBar) finder.castView(
                (View) finder.findRequiredView(source, R.id.browser_progress,
                        "field 'mProgress'"), R.id.browser_progress, "field 'mProgress'");
    }

    /**
     * Only the field references are dropped here. The click listeners set in bind stay attached to
     * their views.
     */
    @Override
    public void unbind(T target) {
        target.center = null;
        target.last = null;
        target.first = null;
        target.topLayout = null;
        target.mWebView = null;
        target.mProgress = null;
    }
}
