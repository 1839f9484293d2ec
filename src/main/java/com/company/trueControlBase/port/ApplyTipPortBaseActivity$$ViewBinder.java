/*
 * Binds the activity's views and click handlers to the fields and methods of
 * ApplyTipPortBaseActivity. bind first lets the superclass bind its own views, then looks up each
 * required view by id from source and casts it into the matching target field. For views that take
 * clicks it attaches a debouncing listener that calls the target's handler method. Some ids are
 * bound only for clicks and have no field. unbind clears the superclass fields first and then
 * nulls every field that bind assigned here.
 */
package com.company.trueControlBase.port;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.company.trueControlBase.activity.TempleBaseActivity$$ViewBinder;
import com.ixnenor.truecontrol.R;

public class ApplyTipPortBaseActivity$$ViewBinder<T extends ApplyTipPortBaseActivity>
        extends TempleBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The superclass binds its views first, so the fields of the base activity are set before
        // any field of this class.
        super.bind(finder, target, source);

        View view;
        // A required view must exist in the layout. The description string names both the field
        // and the method, so an error about a missing id says what depended on it.
        view = finder.findRequiredView(source, R.id.uploadTv, "field 'uploadTv' and method 'uploadTv'");
        // The same looked-up view is reused for the field and for the listener, so the id is
        // searched only once.
        target.uploadTv = finder.castView(view, R.id.uploadTv, "field 'uploadTv'");
        // The debouncing listener drops repeat clicks that arrive in quick succession. The
        // target's handlers also check ClickUtils.isFastDoubleClick, so there are two layers of
        // double-click filtering.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.uploadTv();
            }
        });
        target.fujianTipTitleLayout = finder.castView(finder.findRequiredView(source, R.id.fujianTipTitleLayout, "field 'fujianTipTitleLayout'"), R.id.fujianTipTitleLayout, "field 'fujianTipTitleLayout'");
        target.workTipLayout = finder.castView(finder.findRequiredView(source, R.id.workTipLayout, "field 'workTipLayout'"), R.id.workTipLayout, "field 'workTipLayout'");
        // scrollView and center use ids from com.evtania.app.R, so the layout must use those ids.
        target.scrollView = finder.castView(finder.findRequiredView(source, com.evtania.app.R.id.scrollView, "field 'scrollView'"), com.evtania.app.R.id.scrollView, "field 'scrollView'");
        target.workTipTv = finder.castView(finder.findRequiredView(source, R.id.workTipTv, "field 'workTipTv'"), R.id.workTipTv, "field 'workTipTv'");
        target.center = finder.castView(finder.findRequiredView(source, com.evtania.app.R.id.center, "field 'center'"), com.evtania.app.R.id.center, "field 'center'");
        view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
        target.send = finder.castView(view, R.id.send, "field 'send'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.send();
            }
        });
        view = finder.findRequiredView(source, R.id.lookTv, "field 'lookTv' and method 'lookTv'");
        target.lookTv = finder.castView(view, R.id.lookTv, "field 'lookTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lookTv();
            }
        });
        // Plain field bindings use a nested lookup and cast with no listener. The order of these
        // lines only sets the order of lookups.
        target.oneImg = finder.castView(finder.findRequiredView(source, R.id.oneImg, "field 'oneImg'"), R.id.oneImg, "field 'oneImg'");
        target.twoImg = finder.castView(finder.findRequiredView(source, R.id.twoImg, "field 'twoImg'"), R.id.twoImg, "field 'twoImg'");
        view = finder.findRequiredView(source, R.id.yaosuCheckAllImg, "field 'yaosuCheckAllImg' and method 'yaosuCheckAllImg'");
        target.yaosuCheckAllImg = finder.castView(view, R.id.yaosuCheckAllImg, "field 'yaosuCheckAllImg'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.yaosuCheckAllImg();
            }
        });
        target.twoContentLayout = finder.castView(finder.findRequiredView(source, R.id.twoContentLayout, "field 'twoContentLayout'"), R.id.twoContentLayout, "field 'twoContentLayout'");
        target.yaosuImg = finder.castView(finder.findRequiredView(source, R.id.yaosuImg, "field 'yaosuImg'"), R.id.yaosuImg, "field 'yaosuImg'");
        target.yaosuContentLayout = finder.castView(finder.findRequiredView(source, R.id.yaosuContentLayout, "field 'yaosuContentLayout'"), R.id.yaosuContentLayout, "field 'yaosuContentLayout'");
        target.fujianTipLayout = finder.castView(finder.findRequiredView(source, R.id.fujianTipLayout, "field 'fujianTipLayout'"), R.id.fujianTipLayout, "field 'fujianTipLayout'");
        target.yaosuListview = finder.castView(finder.findRequiredView(source, R.id.yaosuListview, "field 'yaosuListview'"), R.id.yaosuListview, "field 'yaosuListview'");
        target.userImage = finder.castView(finder.findRequiredView(source, R.id.userImage, "field 'userImage'"), R.id.userImage, "field 'userImage'");
        target.fujianNumEv = finder.castView(finder.findRequiredView(source, R.id.fujianNumEv, "field 'fujianNumEv'"), R.id.fujianNumEv, "field 'fujianNumEv'");
        // The ids from here on get only click handlers and no field, which is why unbind has
        // nothing to clear for them.
        view = finder.findRequiredView(source, R.id.yaosuLayout, "method 'yaosuLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.yaosuLayout();
            }
        });
        view = finder.findRequiredView(source, R.id.oneLayout, "method 'oneLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.oneLayout();
            }
        });
        view = finder.findRequiredView(source, R.id.twoLayout, "method 'twoLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.twoLayout();
            }
        });
        view = finder.findRequiredView(source, R.id.submitTv, "method 'submitTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submitTv();
            }
        });
        view = finder.findRequiredView(source, R.id.zanTv, "method 'zanTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.zanTv();
            }
        });
        // fore is bound to onClickFore, which only closes the activity.
        view = finder.findRequiredView(source, R.id.fore, "method 'onClickFore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFore();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Superclass fields are cleared before this class's fields, which mirrors the order used
        // in bind.
        super.unbind(target);

        // Only the field references are nulled. The click listeners set in bind are not removed
        // here.
        target.uploadTv = null;
        target.fujianTipTitleLayout = null;
        target.workTipLayout = null;
        target.scrollView = null;
        target.workTipTv = null;
        target.center = null;
        target.send = null;
        target.lookTv = null;
        target.oneImg = null;
        target.twoImg = null;
        target.yaosuCheckAllImg = null;
        target.twoContentLayout = null;
        target.yaosuImg = null;
        target.yaosuContentLayout = null;
        target.fujianTipLayout = null;
        target.yaosuListview = null;
        target.userImage = null;
        target.fujianNumEv = null;
    }
}
