/*
 * Holds one toolbar tab and carries it through a Parcel. writeToParcel emits the modifier, the
 * title, the button count and then each button, and the Parcel constructor reads them back in that
 * same order, so the two must change together. getId and getModifier both report the single int
 * modifier.
 */
package com.evtania.app.pdf.params.navigation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation;

import java.util.ArrayList;

/**
 * A toolbar tab: its modifier (also its id), its title and its action buttons in the order
 * they were added. Buttons are parceled with their class, so any Parcelable button type
 * comes back as itself.
 */
public class SimpleNavigationTab implements CustomToolbarNavigation.NavigationTab {

    private final int modifier;
    private final String title;
    private final ArrayList<CustomToolbarNavigation.ActionButton> actionButtons = new ArrayList<>();

    public SimpleNavigationTab(int modifier, String title) {
        this.modifier = modifier;
        this.title = title;
    }

    public SimpleNavigationTab(Parcel in) {
        modifier = in.readInt();
        title = in.readString();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            Parcelable button = in.readParcelable(SimpleNavigationTab.class.getClassLoader());
            // Entries that come back null or that don't implement ActionButton are skipped, so the
            // restored list can be shorter than count.
            if (button instanceof CustomToolbarNavigation.ActionButton) {
                actionButtons.add((CustomToolbarNavigation.ActionButton) button);
            }
        }
    }

    @Override
    public <AB extends CustomToolbarNavigation.ActionButton> AB addActionButton(AB button) {
        // Nulls and duplicates are stored as given, and the argument is returned unchanged.
        actionButtons.add(button);
        return button;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <AB extends CustomToolbarNavigation.ActionButton> ArrayList<AB> getActionButtons() {
        // Returns a copy, so callers can't change the tab's own list. The cast to the caller's AB
        // is unchecked: a button of another type fails only where the caller uses it as AB.
        return (ArrayList<AB>) new ArrayList<>(actionButtons);
    }

    @Override
    public int getId() {
        return modifier;
    }

    @Override
    public long getModifier() {
        // The int modifier, widened to long.
        return modifier;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(modifier);
        dest.writeString(title);
        dest.writeInt(actionButtons.size());
        for (CustomToolbarNavigation.ActionButton button : actionButtons) {
            dest.writeParcelable(button, flags);
        }
    }

    public static final Creator<SimpleNavigationTab> CREATOR = new Creator<SimpleNavigationTab>() {
        @Override
        public SimpleNavigationTab createFromParcel(Parcel in) {
            return new SimpleNavigationTab(in);
        }

        @Override
        public SimpleNavigationTab[] newArray(int size) {
            return new SimpleNavigationTab[size];
        }
    };
}
