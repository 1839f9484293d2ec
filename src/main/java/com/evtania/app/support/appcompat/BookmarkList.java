/*
 * Wraps a list of bookmark names so it can pass through a Parcel. Both constructors turn a null
 * list into an empty one, so getBookmarks() and size() never see null.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the bookmarks found in a document, in document order.
 */
@Keep
public class BookmarkList implements Parcelable {

    private final List<String> bookmarks;

    public BookmarkList(List<String> bookmarks) {
        // Copies the caller's list, so later changes to it do not reach this object; getBookmarks
        // returns this internal copy, though, and changes made through it do.
        this.bookmarks = bookmarks == null ? new ArrayList<String>() : new ArrayList<>(bookmarks);
    }

    protected BookmarkList(Parcel in) {
        List<String> list = in.createStringArrayList();
        // Falls back to an empty list when the parcel holds a null list.
        bookmarks = list == null ? new ArrayList<String>() : list;
    }

    public List<String> getBookmarks() {
        return bookmarks;
    }

    public int size() {
        return bookmarks.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a string list so that createStringArrayList in the Parcel constructor reads
        // it back in the same order.
        dest.writeStringList(bookmarks);
    }

    public static final Creator<BookmarkList> CREATOR = new Creator<BookmarkList>() {
        @Override
        public BookmarkList createFromParcel(Parcel in) {
            return new BookmarkList(in);
        }

        @Override
        public BookmarkList[] newArray(int size) {
            return new BookmarkList[size];
        }
    };
}
