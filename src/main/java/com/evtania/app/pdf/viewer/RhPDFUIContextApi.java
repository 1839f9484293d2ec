/*
 * Abstracts the screen around the reader for callers that are not the activity. It covers the
 * activity, root and reader views, the navigation tab creator, and the visibility of the progress,
 * content, controller and status-bar views. It also covers toasts, page layout, night mode, both
 * fragment managers and activity-style helpers.
 */
package com.evtania.app.pdf.viewer;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.View;

import com.evtania.app.pdf.params.PDFPageLayout;
import com.evtania.app.pdf.params.navigation.CustomNavigationTabCreator;
import com.evtania.app.pdf.viewer.page.PDFReader;

public interface RhPDFUIContextApi {

    Activity getActivity();

    View getRootView();

    PDFReader getReaderView();

    CustomNavigationTabCreator getCustomTabCreator();

    void notifyCustomTabCreatorChanged(CustomNavigationTabCreator customTabCreator);

    void showContentProgressView();

    void showContentProgressView(String text);

    void hideContentProgressView();

    void showContentView();

    void hideContentView();

    void showControllersView();

    void hideControllersView();

    void popupBottomStatusBar(String text);

    void hideBottomStatusBar();

    void popupBottomStatusMessage(String text);

    void toast(String text);

    void toast(int resId);

    void setPageLayout(PDFPageLayout pageLayout);

    boolean isNightModeEnabled();

    void toggleNightMode();

    /**
     * Returns the platform FragmentManager; the next method returns the support-library one, and
     * each of the two manages its own set of fragments.
     */
    FragmentManager getFragmentManager();

    android.support.v4.app.FragmentManager getSupportFragmentManager();

    <T extends View> T findViewById(@IdRes int id);

    /**
     * startActivity and runOnUiThread share Activity's signatures, so an activity subclass
     * satisfies them by inheritance.
     */
    void startActivity(Intent intent);

    void runOnUiThread(Runnable action);

}
