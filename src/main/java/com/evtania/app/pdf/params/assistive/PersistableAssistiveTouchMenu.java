/*
 * Wraps an AssistiveTouchMenuCreator so it can be put in a Bundle or Parcel, and getMenuCreator
 * hands it back on the receiving side. writeToParcel and the Parcel constructor must stay
 * symmetric: each handles the creator as one parcelable value.
 */
package com.evtania.app.pdf.params.assistive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer to the floating button's menu request (under "AssistiveTouchMenu"): only the menu
 * creator is parceled.
 */
public class PersistableAssistiveTouchMenu implements Parcelable {
    private AssistiveTouchMenuCreator mMenuCreator;

    public PersistableAssistiveTouchMenu(AssistiveTouchMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    protected PersistableAssistiveTouchMenu(Parcel in) {
        // readParcelable finds the concrete creator class by the name that writeParcelable stored,
        // using the interface's class loader. A creator written as null comes back as null.
        mMenuCreator = in.readParcelable(AssistiveTouchMenuCreator.class.getClassLoader());
    }

    public AssistiveTouchMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mMenuCreator, flags);
    }

    public static final Creator<PersistableAssistiveTouchMenu> CREATOR = new Creator<PersistableAssistiveTouchMenu>() {
        @Override
        public PersistableAssistiveTouchMenu createFromParcel(Parcel in) {
            return new PersistableAssistiveTouchMenu(in);
        }

        @Override
        public PersistableAssistiveTouchMenu[] newArray(int size) {
            return new PersistableAssistiveTouchMenu[size];
        }
    };
}
