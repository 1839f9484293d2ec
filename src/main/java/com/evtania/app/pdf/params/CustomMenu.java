package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A menu entry the host app adds to the reader's options menu: an identifier sent back when it is
 * tapped, and the title shown.
 */
public class CustomMenu implements Parcelable {

    private final String id;
    private final String title;

    public CustomMenu(String id, String title) {
        this.id = id;
        this.title = title;
    }

    protected CustomMenu(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
    }

    public static final Creator<CustomMenu> CREATOR = new Creator<CustomMenu>() {
        @Override
        public CustomMenu createFromParcel(Parcel in) {
            return new CustomMenu(in);
        }

        @Override
        public CustomMenu[] newArray(int size) {
            return new CustomMenu[size];
        }
    };
}
