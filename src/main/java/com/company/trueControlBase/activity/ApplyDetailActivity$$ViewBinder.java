/*
 * Connects ApplyDetailActivity's annotated view fields and click handlers to the views of its
 * layout, extending the base detail binder so that inherited fields are handled first. bind looks
 * up each id in the source, casts it into the matching field and, for send, lookTv and fore,
 * installs a click listener that forwards to the activity method. unbind clears the same fields
 * after the base class has cleared its own.
 */
package com.company.trueControlBase.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtania.app.R;

/**
 * T is the concrete activity type, so the listeners can call the activity's package-visible
 * methods and set its fields directly.
 */
public class ApplyDetailActivity$$ViewBinder<T extends com.company.trueControlBase.activity.ApplyDetailActivity>
        extends com.company.trueControlBase.activity.BaseDetailActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder,
                     final T target,
                     Object source) {
        // The base binder runs first, so fields declared in BaseDetailActivity are set before
        // these.
        super.bind(finder, target, source);

        View view;
        // findRequiredView throws when the id is absent from the layout, so a layout missing any
        // of these views fails at bind time; the quoted text names the field or method in the
        // error message.
        view = finder.findRequiredView(source, R.id.center, "field 'center'");
        target.center = finder.castView(view, R.id.center, "field 'center'");
        view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.splistview, "field 'splistview'");
        target.splistview = finder.castView(view, com.ixnenor.truecontrol.R.id.splistview, "field 'splistview'");
        view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.tipBottomLayout, "field 'tipBottomLayout'");
        target.tipBottomLayout = finder.castView(view, com.ixnenor.truecontrol.R.id.tipBottomLayout,
                "field 'tipBottomLayout'");
        view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
        view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.send, "field 'send' and method 'send'");
        target.send = finder.castView(view, com.ixnenor.truecontrol.R.id.send, "field 'send'");
        // DebouncingOnClickListener drops further clicks until the current one has been handled,
        // on top of the isFastDoubleClick check inside send and lookTv.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.send();
            }
        });
        view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.lookTv, "field 'lookTv' and method 'lookTv'");
        target.lookTv = finder.castView(view, com.ixnenor.truecontrol.R.id.lookTv, "field 'lookTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lookTv();
            }
        });
        // fore only gets a click handler and no field holds it, so unbind has nothing to clear for
        // it.
        view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fore, "method 'onClickFore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFore();
            }
        });

    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Clearing the references means the activity holds none of these views after unbind.
        target.center = null;
        target.splistview = null;
        target.tipBottomLayout = null;
        target.scrollView = null;
        target.send = null;
        target.lookTv = null;

    }
}
