/*
 * Declares the operations an activity offers to the rest of the view layer. They cover session and
 * view-type lookup, tablet and immersive-state queries, posting runnables, reloading views with or
 * without a new configuration, toasts by resource id or text, and visibility changes for one or
 * many views.
 */
package com.evtania.app.base.view;

import android.content.res.Configuration;
import android.support.annotation.StringRes;
import android.view.View;

import com.evtania.app.enumeration.UIViewType;
import com.evtania.app.support.session.SerializableSessionId;

public interface UIActivity {

    /**
     * 得到会话标识
     */
    SerializableSessionId getSessionId();

    /**
     * 得到视图类型
     */
    UIViewType getViewType();

    /**
     * 组件视图沉浸状态判断
     */
    boolean isImmersiveModeActivated();

    /**
     * 平板视图布局判断
     */
    boolean isTabletLayout();

    void post(Runnable r);

    void postDelayed(Runnable r, long delayMillis);

    /**
     * 视图有必要重加载所有视图
     */
    void reloadAllViews();

    /**
     * 视图有必要重加载所有视图
     */
    void reloadAllViews(Configuration newConfig);

    void toast(@StringRes int stringId);

    void toast(String message);

    void visibilityGone(View... v);

    void visibilityGone(View v);

    void visibilityHide(View... v);

    void visibilityHide(View v);

    void visibilityShow(View... v);

    void visibilityShow(View v);

}
