/*
 * Connects the login screen's views to fields of a LoginActivity and sends clicks on seven of
 * those views to its single onClick method. bind looks up each id in source through the Finder,
 * casts the view to the field's type, and attaches a DebouncingOnClickListener to each click
 * target. unbind nulls the eleven view fields. Every lookup uses findRequiredView, so bind only
 * works on an inflated layout that contains all of these ids.
 */
package com.ixnenor.truecontrol.activity.portrait;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;

/**
 * The type bound T extends LoginActivity, and the binder sits in the same package, so bind can
 * also write mShowPassword, which is package-private.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description when the id is absent from
        // source. castView then casts the view to the declared widget type.
        target.vpnimg = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.vpnimg, "field \'vpnimg\'"), R.id.vpnimg, "field \'vpnimg\'");
        View view;
        // The show_password view is looked up once and used twice: it is stored in mShowPassword
        // and it also gets a click listener.
        view = (View) finder.findRequiredView(source, R.id.show_password, "field 'mShowPassword' and method 'onClick'");
        target.mShowPassword = view;
        // ButterKnife's debouncing listener ignores clicks that arrive in quick succession after
        // one is accepted. Rapid taps therefore reach target.onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.login_password = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.login_password, "field \'login_password\'"), R.id.login_password, "field \'login_password\'");
        target.username = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.username, "field \'username\'"), R.id.username, "field \'username\'");
        target.yearEt = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.yearEt, "field \'yearEt\'"), R.id.yearEt, "field \'yearEt\'");
        target.companyTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.companyTv, "field \'companyTv\'"), R.id.companyTv, "field \'companyTv\'");
        target.systemTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.systemTv, "field \'systemTv\'"), R.id.systemTv, "field \'systemTv\'");
        target.authLayout = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.authLayout, "field \'authLayout\'"), R.id.authLayout, "field \'authLayout\'");
        target.rootLayout = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rootLayout, "field \'rootLayout\'"), R.id.rootLayout, "field \'rootLayout\'");
        target.authYesImg = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.authYesImg, "field \'authYesImg\'"), R.id.authYesImg, "field \'authYesImg\'");
        target.authNoImg = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.authNoImg, "field \'authNoImg\'"), R.id.authNoImg, "field \'authNoImg\'");

        // From here on, the views are click targets only. None is kept in a field, so unbind has
        // nothing to clear for them.
        view = (View)finder.findRequiredView(source, R.id.authYesLayout, "method \'onClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View)finder.findRequiredView(source, R.id.authNoLayout, "method \'onClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View)finder.findRequiredView(source, R.id.login, "method \'onClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View)finder.findRequiredView(source, R.id.yearLayout, "method \'onClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View)finder.findRequiredView(source, R.id.setimg, "method \'onClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View)finder.findRequiredView(source, R.id.vpnLayout, "method \'onClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }
    /**
     * unbind only drops the field references. The listeners set in bind remain on the views.
     */
    @Override
    public void unbind(T target) {
        target.vpnimg = null;
        target.mShowPassword = null;
        target.login_password = null;
        target.username = null;
        target.yearEt = null;
        target.companyTv = null;
        target.systemTv = null;
        target.authLayout = null;
        target.rootLayout = null;
        target.authYesImg = null;
        target.authNoImg = null;

    }
}
