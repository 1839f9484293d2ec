/*
 * Connects the activity's two bound view fields to the views found under their resource ids when
 * bind runs, and sets both fields back to null in unbind.
 */
package com.company.trueControlBase.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.company.trueControlBase.view.MyListView;
import com.ixnenor.truecontrol.R;

public class TipAddBaseActivity$$ViewBinder<T extends TipAddBaseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView carries the field name for its error message, so a layout without
        // either id fails inside bind instead of leaving the field null.
        target.fujianListView = (MyListView) finder.castView((View) finder.findRequiredView(source, R.id.fujianListView, "field 'fujianListView'"), R.id.fujianListView, "field 'fujianListView'");
        target.oneContentLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.oneContentLayout, "field 'oneContentLayout'"), R.id.oneContentLayout, "field 'oneContentLayout'");
    }

    @Override
    public void unbind(T target) {
        target.fujianListView = null;
        target.oneContentLayout = null;
    }
}
