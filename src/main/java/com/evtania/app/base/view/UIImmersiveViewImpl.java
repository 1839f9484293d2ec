/*
 * Shows or hides the system bars, action bar and toolbar of a UICompatActivity to switch it into
 * and out of immersive full-screen mode. The activity is held weakly, and an embedded instance
 * makes every method return null or false without acting. A single flag records the mode and
 * changes only when a call finds both a root view and a toolbar. toggleImmersiveMode reads that
 * flag to pick the direction.
 */
package com.evtania.app.base.view;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.lang.ref.WeakReference;

public class UIImmersiveViewImpl implements UIImmersiveView {
    private final WeakReference<UICompatActivity> activityReference;
    /**
     * Fixed at construction; when true, no view is ever touched and the mode never reports active.
     */
    private final boolean mEmbedded;
    /**
     * Left unchanged when either view is missing, so a failed call keeps the previous state.
     */
    private boolean mImmersiveModeActivated = false;

    public UIImmersiveViewImpl(UICompatActivity activity, boolean embedded) {
        this.activityReference = new WeakReference<>(activity);
        this.mEmbedded = embedded;
    }

    @Override
    public View getRootView() {
        UICompatActivity activity = activityReference.get();
        if (null != activity && !mEmbedded) {
            return activity.getRootView();
        } else {
            return null;
        }
    }

    @Override
    public Toolbar getToolbar() {
        UICompatActivity activity = activityReference.get();
        if (null != activity && !mEmbedded) {
            return activity.getToolbar();
        } else {
            return null;
        }
    }

    /**
     * Returns true only when the activity is still alive, not embedded, and both getRootView and
     * getToolbar return non-null; otherwise nothing changes.
     */
    @Override
    public boolean activeImmersiveMode() {
        UICompatActivity activity = activityReference.get();
        if (mEmbedded || activity == null) {

        } else {
            View rootView = getRootView();
            Toolbar toolbar = getToolbar();
            if (rootView != null && toolbar != null) {
                // Marks the mode as on, then replaces the root view's whole system UI visibility
                // with these three flags rather than adding them to what was set.
                mImmersiveModeActivated = true;
                // SYSTEM_UI_FLAG_HIDE_NAVIGATION：隐藏导航栏。
                // SYSTEM_UI_FLAG_FULLSCREEN：隐藏状态栏。
                // SYSTEM_UI_FLAG_IMMERSIVE：沉浸式标志。
                rootView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                );
                final ActionBar supportActionBar = activity.getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.hide();
                }
                // Fades the toolbar out and moves it up by 100 pixels; its visibility is not
                // changed, so it keeps its place in the layout.
                toolbar.animate()
                        .alpha(0f)
                        .translationY(-100f)
                        .start();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean deActiveImmersiveMode() {
        UICompatActivity activity = activityReference.get();
        if (mEmbedded || activity == null) {

        } else {
            View rootView = getRootView();
            Toolbar toolbar = getToolbar();
            if (rootView != null && toolbar != null) {
                mImmersiveModeActivated = false;
                // Clears only the three immersive bits and keeps every other flag. For example,
                // LAYOUT_STABLE plus the three bits becomes LAYOUT_STABLE alone.
                rootView.setSystemUiVisibility((rootView.getSystemUiVisibility()
                        & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        & ~View.SYSTEM_UI_FLAG_FULLSCREEN
                        & ~View.SYSTEM_UI_FLAG_IMMERSIVE));
                final ActionBar supportActionBar = activity.getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.show();
                }
                // Reverses the activation animation, restoring full opacity and a zero vertical
                // offset.
                toolbar.animate()
                        .alpha(1f)
                        .translationY(0f)
                        .start();

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isImmersiveModeActivated() {
        return !mEmbedded && mImmersiveModeActivated;
    }

    /**
     * Picks the direction from the stored flag. If the chosen call fails because a view is
     * missing, the flag stays the same and the next toggle tries the same direction again.
     */
    @Override
    public void toggleImmersiveMode() {
        if (!mEmbedded) {
            if (isImmersiveModeActivated()) {
                deActiveImmersiveMode();
            } else {
                activeImmersiveMode();
            }
        }
    }
}
