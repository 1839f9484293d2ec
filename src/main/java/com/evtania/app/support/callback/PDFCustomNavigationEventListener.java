/*
 * Listener for a custom PDF toolbar navigation, with a boolean hook when its menu is created,
 * click hooks for option items and buttons identified by index, and hooks for tab selection
 * changes. Each call receives the navigation object itself.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation;

@Keep
public interface PDFCustomNavigationEventListener {

    boolean onCreateCustomNavigationMenu(CustomToolbarNavigation customToolbarNavigation);

    void onNavigationButtonOptionItemClicked(CustomToolbarNavigation customToolbarNavigation, int optionIndex);

    void onNavigationButtonClicked(CustomToolbarNavigation customToolbarNavigation, int buttonIndex);

    /**
     * The selected and unselected hooks form a pair, each given the tab object rather than an
     * index.
     */
    void onCustomNavigationTabSelected(CustomToolbarNavigation customToolbarNavigation, CustomToolbarNavigation.NavigationTab navigationTab);

    void onCustomNavigationTabUnSelected(CustomToolbarNavigation customToolbarNavigation, CustomToolbarNavigation.NavigationTab navigationTab);

}
