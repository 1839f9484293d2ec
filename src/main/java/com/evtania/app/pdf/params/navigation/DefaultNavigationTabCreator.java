/*
 * Stores navigation tabs in a SparseArray keyed by int. Lookups by key go straight to the entry,
 * while lookups by title scan every entry, and index order follows ascending key, not insertion
 * order. Adding a tab under a key that is already present replaces the earlier tab. Parceling
 * writes a count followed by each tab's own fields, and reading back rebuilds every entry as a
 * SimpleNavigationTab keyed by its id.
 */
package com.evtania.app.pdf.params.navigation;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.util.SparseArray;

import com.evtania.app.pdf.params.navigation.impl.SimpleNavigationTab;

@Keep
public class DefaultNavigationTabCreator implements CustomNavigationTabCreator {
    private SparseArray<CustomToolbarNavigation.NavigationTab> tabArray = new SparseArray<>();

    @Keep
    public DefaultNavigationTabCreator() {
    }

    protected DefaultNavigationTabCreator(Parcel in) {
        int tabArrayLength = in.readInt();
        for (int i = 0; i < tabArrayLength; i++) {
            // keyed by tab id, as in addNavigationTab
            SimpleNavigationTab simpleNavigationTab = new SimpleNavigationTab(in);
            // put overwrites a duplicate id, so if two parceled tabs share an id, only the later
            // one survives.
            tabArray.put(simpleNavigationTab.getId(), simpleNavigationTab);
        }
    }

    @Keep
    @Override
    public CustomToolbarNavigation.NavigationTab addNavigationTab(int modifier, String title) {
        SimpleNavigationTab simpleNavigationTab = new SimpleNavigationTab(modifier, title);
        // Keys by the modifier argument; the overload below that takes a tab object keys by
        // getId() instead.
        tabArray.put(modifier, simpleNavigationTab);
        return simpleNavigationTab;
    }

    @Keep
    @Override
    public <VT extends CustomToolbarNavigation.NavigationTab> VT addNavigationTab(VT tab) {
        tabArray.put(tab.getId(), tab);
        return tab;
    }

    @Keep
    @Override
    public void clear() {
        tabArray.clear();
    }

    @Keep
    @Override
    public CustomToolbarNavigation.NavigationTab getNavigationTab(String title) {
        // A linear scan in key order. The first tab whose non-null title equals the argument wins,
        // and a null argument never matches.
        for (int index = 0; index < tabArray.size(); index++) {
            CustomToolbarNavigation.NavigationTab customNavigationTab = tabArray.valueAt(index);
            if (customNavigationTab != null && customNavigationTab.getTitle() != null && customNavigationTab.getTitle().equals(title)) {
                return customNavigationTab;
            }
        }

        return null;
    }

    @Keep
    @Override
    public CustomToolbarNavigation.NavigationTab getNavigationTab(int modifier) {
        // Returns null when no tab has this key.
        return tabArray.get(modifier);
    }

    @Keep
    @Override
    public CustomToolbarNavigation.NavigationTab getNavigationTabByIndex(int index) {
        // The index is a position in key order and must be between 0 and size minus 1.
        return tabArray.valueAt(index);
    }

    @Keep
    @Override
    public CustomToolbarNavigation.NavigationTab[] getNavigationTabs() {
        // Copies values in ascending key order: tabs added under keys 5, 2 and 9, in that order,
        // come out as the tabs for 2, 5 and 9.
        CustomToolbarNavigation.NavigationTab[] result = new CustomToolbarNavigation.NavigationTab[tabArray.size()];
        for (int index = 0; index < result.length; index++) {
            result[index] = tabArray.valueAt(index);
        }
        return result;
    }

    @Keep
    @Override
    public boolean isEmpty() {
        return tabArray.size() == 0;
    }

    @Keep
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An empty set writes only the count 0, so the Parcel constructor's loop runs zero times.
        if (isEmpty()) {
            dest.writeInt(0);
        } else {
            CustomToolbarNavigation.NavigationTab[] navigationTabs = getNavigationTabs();
            dest.writeInt(navigationTabs.length);
            for (CustomToolbarNavigation.NavigationTab navigationTab : navigationTabs) {
                // Tabs are written inline with no class name, so reading back depends on
                // SimpleNavigationTab(Parcel) consuming exactly what each tab writes.
                navigationTab.writeToParcel(dest, flags);
            }
        }
    }

    public static final Creator<DefaultNavigationTabCreator> CREATOR = new Creator<DefaultNavigationTabCreator>() {
        @Override
        public DefaultNavigationTabCreator createFromParcel(Parcel in) {
            return new DefaultNavigationTabCreator(in);
        }

        @Override
        public DefaultNavigationTabCreator[] newArray(int size) {
            return new DefaultNavigationTabCreator[size];
        }
    };
}
