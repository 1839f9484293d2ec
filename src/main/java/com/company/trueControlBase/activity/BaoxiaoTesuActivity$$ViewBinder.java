/*
 * Connects the activity's views and click handlers. bind looks up each required view in the
 * source, casts it into the target's fields and attaches debounced listeners that call
 * target.send() and target.onClickFore(). unbind clears the four view fields, and the activity
 * runs bind through ButterKnife.bind in onCreate before using any field.
 */
package com.company.trueControlBase.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.company.trueControlBase.view.MyListView;
import com.evtania.app.R;

public class BaoxiaoTesuActivity$$ViewBinder<T extends BaoxiaoTesuActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.center = finder.<TextView>castView(
                finder.<View>findRequiredView(source, R.id.center, "field 'center'"), R.id.center, "field 'center'");
        // The send view is looked up once into view, so the same instance both fills the field and
        // gets the click listener.
        view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.send, "field 'send' and method 'send'");
        target.send = finder.<TextView>castView(view, com.ixnenor.truecontrol.R.id.send, "field 'send'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.send();
            }
        });
        target.addTv = finder.<TextView>castView(
                finder.<View>findRequiredView(source, com.ixnenor.truecontrol.R.id.addTv, "field 'addTv'"), com.ixnenor.truecontrol.R.id.addTv, "field 'addTv'");
        target.yusuanlistview = finder.<MyListView>castView(
                finder.<View>findRequiredView(source, com.ixnenor.truecontrol.R.id.yusuanlistview, "field 'yusuanlistview'"), com.ixnenor.truecontrol.R.id.yusuanlistview, "field 'yusuanlistview'");
        // The fore view is not stored in a field; only its listener is set, so unbind has nothing
        // to clear for it.
        view = finder.findRequiredView(source, com.ixnenor.truecontrol.R.id.fore, "method 'onClickFore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFore();
            }
        });
    }

    /**
     * Only the fields are nulled; the click listeners stay attached to the views.
     */
    @Override public void unbind(T target) {
        target.center = null;
        target.send = null;
        target.addTv = null;
        target.yusuanlistview = null;
    }
}
