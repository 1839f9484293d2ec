/*
 * Defines a parcelable registry of navigation tabs, which can be added, found by modifier, title
 * or position, listed and cleared. DefaultNavigationTabCreator implements it. The generic return
 * types let each caller name the tab subtype it expects.
 */
package com.evtania.app.pdf.params.navigation;

import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public interface CustomNavigationTabCreator extends Parcelable {

    @Keep
    <T extends CustomToolbarNavigation.NavigationTab> T addNavigationTab(int modifier, String title);

    @Keep
    <VT extends CustomToolbarNavigation.NavigationTab> VT addNavigationTab(VT tab);

    @Keep
    void clear();

    @Keep
    <T extends CustomToolbarNavigation.NavigationTab> T getNavigationTab(int modifier);

    @Keep
    <T extends CustomToolbarNavigation.NavigationTab> T getNavigationTab(String title);

    @Keep
    <T extends CustomToolbarNavigation.NavigationTab> T getNavigationTabByIndex(int index);

    @Keep
    <T extends CustomToolbarNavigation.NavigationTab> T[] getNavigationTabs();

    @Keep
    boolean isEmpty();
}
