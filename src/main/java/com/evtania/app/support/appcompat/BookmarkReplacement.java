/*
 * Pairs a bookmark name with the text that replaces its content, unchanged once built, and carries
 * both through a Parcel. Either string may be null; writeString and readString keep a null as
 * null.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named bookmark of a document and the text that replaces its content.
 */
public class BookmarkReplacement implements Parcelable {

    private final String bookmark;
    private final String replacement;

    public BookmarkReplacement(String bookmark, String replacement) {
        this.bookmark = bookmark;
        this.replacement = replacement;
    }

    protected BookmarkReplacement(Parcel in) {
        // Reads the fields in the order writeToParcel writes them, bookmark first; changing the
        // order on only one side would swap the two values.
        bookmark = in.readString();
        replacement = in.readString();
    }

    public String getBookmark() {
        return bookmark;
    }

    public String getReplacement() {
        return replacement;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookmark);
        dest.writeString(replacement);
    }

    /**
     * Parcelable needs this static field to rebuild instances from a parcel; it calls the Parcel
     * constructor above.
     */
    public static final Creator<BookmarkReplacement> CREATOR = new Creator<BookmarkReplacement>() {
        @Override
        public BookmarkReplacement createFromParcel(Parcel in) {
            return new BookmarkReplacement(in);
        }

        @Override
        public BookmarkReplacement[] newArray(int size) {
            return new BookmarkReplacement[size];
        }
    };
}
