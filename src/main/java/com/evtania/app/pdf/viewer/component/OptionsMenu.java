/*
 * Manages an overlay menu holding a built-in item list and an optional custom item list, separated
 * by a divider. createInternal finds the views, hides the overlay and both lists, makes a touch on
 * the overlay close it, and gives the built-in list its adapter. setCallback forwards a click
 * listener to that adapter, so createInternal must have run first. show and hide post their view
 * changes through reader.runOnUiThread, and toggle chooses between them from the overlay's current
 * visibility.
 */
package com.evtania.app.pdf.viewer.component;

import android.annotation.SuppressLint;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.OptionsMenuApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.listener.ViewDisallowTouchListener;
import com.evtania.app.pdf.viewer.options.BuildInOptionsMenuAdapter;

import java.util.Map;

@Keep
public class OptionsMenu extends SubView implements OptionsMenuApi {

    private FrameLayout mOptionsMenuRootView;
    private FrameLayout mOptionsMenuDividerView;
    private RecyclerView mCustomOptionsMenuView;
    private RecyclerView mBuildInOptionsMenuView;
    private LinearLayout mOptionsMenuContainer;

    private BuildInOptionsMenuAdapter mBuildInMenusAdapter;

    public OptionsMenu(RhPDFReaderApi reader) {
        super(reader);
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.OPTIONS_MENU;
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void createInternal() {
        mOptionsMenuRootView = (FrameLayout) reader.findViewById(R.id.options_menu_root_view);
        mOptionsMenuDividerView = (FrameLayout) reader.findViewById(R.id.options_menu_divider);
        mCustomOptionsMenuView = (RecyclerView) reader.findViewById(R.id.options_custom_menu_items);
        mBuildInOptionsMenuView = (RecyclerView) reader.findViewById(R.id.options_buildin_menu_items);
        mOptionsMenuContainer = (LinearLayout) reader.findViewById(R.id.menus_container);

        // The divider is not hidden here; show sets its visibility together with the custom list.
        reader.visibilityGone(mOptionsMenuRootView, mCustomOptionsMenuView, mBuildInOptionsMenuView);
        mOptionsMenuRootView.setOnTouchListener(new ViewDisallowTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops any running animation on the overlay before hiding it.
                v.clearAnimation();
                hide();
                return super.onTouch(v, event);
            }
        });
        mOptionsMenuContainer.setOnTouchListener(new ViewDisallowTouchListener());

        mBuildInMenusAdapter = new BuildInOptionsMenuAdapter(reader);
        mBuildInOptionsMenuView.setLayoutManager(new LinearLayoutManager(reader.getActivity(), LinearLayoutManager.VERTICAL, false));
        mBuildInOptionsMenuView.setAdapter(mBuildInMenusAdapter);

        applyNightMode();
    }

    @Override
    public void destroy() {
    }

    @Override
    public void hide(final Runnable endRun) {
        // Hides the overlay, both lists and the divider in one pass. endRun, when given, runs
        // afterwards in the same runnable, after the views are gone.
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reader.visibilityGone(mOptionsMenuRootView,
                        mCustomOptionsMenuView,
                        mOptionsMenuDividerView,
                        mBuildInOptionsMenuView);
                mOptionsMenuRootView.clearAnimation();
                if (endRun != null) {
                    endRun.run();
                }
            }
        });
    }

    @Override
    public void hide() {
        hide(null);
    }

    @Override
    public boolean isVisible() {
        return mOptionsMenuRootView.getVisibility() == View.VISIBLE;
    }

    public void setCallback(BuildInOptionsMenuAdapter.BuildInOptionsClickListener listener) {
        mBuildInMenusAdapter.setCallback(listener);
    }

    @Override
    public void show() {
        // Theme, list visibility and overlay visibility are all set in one runnable. The overlay
        // is shown last, so its content is already set up when it appears.
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyNightMode();
                setupCustomOptionsMenuItems();
                setupBuildInOptionsMenuItems();
                reader.visibilityShow(mOptionsMenuRootView);
            }
        });
    }

    @Override
    public void toggle() {
        // Only GONE counts as closed; any other state, including INVISIBLE, leads to hide.
        if (View.GONE == mOptionsMenuRootView.getVisibility()) {
            show();
        } else {
            hide();
        }
    }

    private void setupBuildInOptionsMenuItems() {
        reader.visibilityShow(mBuildInOptionsMenuView);
    }

    private void setupCustomOptionsMenuItems() {
        // Shows the custom list and the divider only when the settings hold at least one custom
        // menu; a null or empty map hides both.
        Map<?, ?> menus = reader.getSettings().getCustomMenus();
        if (menus != null && !menus.isEmpty()) {
            reader.visibilityShow(mCustomOptionsMenuView, mOptionsMenuDividerView);

        } else {
            reader.visibilityGone(mCustomOptionsMenuView, mOptionsMenuDividerView);
        }
    }

    private void applyNightMode() {

        // Returns before createInternal has found the container. Otherwise night mode gives the
        // container a dark background and the divider a canvas color, and day mode uses a shadowed
        // background with the menu background color on the divider.
        if (null == mOptionsMenuContainer || null == reader) {
            return;
        }

        if (reader.isNightModeEnabled()) {
            mOptionsMenuContainer.setBackgroundResource(R.drawable.mosdk_view_dark_bg);
            mOptionsMenuDividerView.setBackgroundResource(R.color.mosdk_canvas_alpha100);
        } else {
            mOptionsMenuContainer.setBackgroundResource(R.drawable.mosdk_options_bg_shadow);
            mOptionsMenuDividerView.setBackgroundResource(R.color.mosdk_menus_root_view_background);
        }
    }

}
