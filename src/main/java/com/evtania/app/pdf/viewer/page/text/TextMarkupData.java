/*
 * Pairs a markup kind with the text lines it covers and carries both across a Parcel: the kind as
 * its ordinal, then the lines as a typed array rebuilt with PdfInlineText.CREATOR.
 */
package com.evtania.app.pdf.viewer.page.text;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text markup to write into a page: its kind (highlight, underline...) and the text lines it covers.
 */
public class TextMarkupData implements Parcelable {

    private final TextMarkupType type;
    private final PdfInlineText[] lines;

    public TextMarkupData(TextMarkupType type, PdfInlineText[] lines) {
        this.type = type;
        this.lines = lines;
    }

    protected TextMarkupData(Parcel in) {
        int t = in.readInt();
        // -1 marks a null kind; any other value indexes TextMarkupType.values(), so writer and
        // reader need the same constant order, e.g. 2 comes back as the third constant.
        type = t < 0 ? null : TextMarkupType.values()[t];
        lines = in.createTypedArray(PdfInlineText.CREATOR);
    }

    public TextMarkupType getType() {
        return type;
    }

    public PdfInlineText[] getLines() {
        return lines;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeTypedArray(lines, flags);
    }

    public static final Creator<TextMarkupData> CREATOR = new Creator<TextMarkupData>() {
        @Override
        public TextMarkupData createFromParcel(Parcel in) {
            return new TextMarkupData(in);
        }

        @Override
        public TextMarkupData[] newArray(int size) {
            return new TextMarkupData[size];
        }
    };
}
