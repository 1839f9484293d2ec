/*
 * Holds one line of selected text with its bounds in page points and carries it across a Parcel;
 * the Parcel constructor reads the string and then the bounds, the same order writeToParcel writes
 * them.
 */
package com.evtania.app.pdf.viewer.page.text;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of selected text on a page: its text and its bounds in page coordinates (points).
 */
public class PdfInlineText implements Parcelable {

    private final String text;
    private final RectF bounds;

    public PdfInlineText(String text, RectF bounds) {
        this.text = text;
        this.bounds = bounds;
    }

    protected PdfInlineText(Parcel in) {
        text = in.readString();
        bounds = in.readParcelable(RectF.class.getClassLoader());
    }

    public String getText() {
        return text;
    }

    public RectF getBounds() {
        return bounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // The bounds travel as a nested Parcelable and are read back with the RectF class loader;
        // null bounds are written as null and read back as null.
        dest.writeParcelable(bounds, flags);
    }

    public static final Creator<PdfInlineText> CREATOR = new Creator<PdfInlineText>() {
        @Override
        public PdfInlineText createFromParcel(Parcel in) {
            return new PdfInlineText(in);
        }

        @Override
        public PdfInlineText[] newArray(int size) {
            return new PdfInlineText[size];
        }
    };
}
