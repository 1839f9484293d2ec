/*
 * Contract for a screen that exposes its root view and toolbar and can enter, leave, query and
 * toggle immersive mode.
 */
package com.evtania.app.base.view;

import android.support.v7.widget.Toolbar;
import android.view.View;

public interface UIImmersiveView {
    View getRootView();

    Toolbar getToolbar();

    boolean activeImmersiveMode();

    boolean deActiveImmersiveMode();

    boolean isImmersiveModeActivated();

    void toggleImmersiveMode();
}
