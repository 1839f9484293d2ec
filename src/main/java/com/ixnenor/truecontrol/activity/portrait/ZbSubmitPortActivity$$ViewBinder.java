/*
 * Binds ZbSubmitPortActivity's two click targets, tesuTypeNo and tesuTypeChooseTv, through
 * ButterKnife after the base binder has bound the shared views; each required view gets a
 * debouncing listener that calls the matching target method.
 */
package com.ixnenor.truecontrol.activity.portrait;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;

public class ZbSubmitPortActivity$$ViewBinder<T extends ZbSubmitPortActivity>
		extends BasePortActivity$$ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);

		View view;
		// findRequiredView throws if the layout lacks this id; the last argument describes the
		// binding in that error.
		view = (View) finder.findRequiredView(source, R.id.tesuTypeNo, "method 'tesuTypeNo'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.tesuTypeNo();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.tesuTypeChooseTv, "method 'tesuTypeChooseTv'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.tesuTypeChooseTv();
			}
		});
	}

	@Override
	public void unbind(T target) {
		super.unbind(target);
	}
}
