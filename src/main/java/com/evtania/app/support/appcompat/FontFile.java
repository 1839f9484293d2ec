/*
 * Pairs a display name with a font file and carries both through a Parcel by writing the file's
 * absolute path. A null file comes back as null after the round trip.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A font offered for text notes: its display name and its font file.
 */
public class FontFile implements Parcelable {

    private final String name;
    private final File file;

    public FontFile(String name, File file) {
        this.name = name;
        this.file = file;
    }

    protected FontFile(Parcel in) {
        name = in.readString();
        // Read second because writeToParcel writes the name first; a null path means no file was
        // set.
        String path = in.readString();
        file = path == null ? null : new File(path);
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Writes the absolute path, so a relative File comes back absolute, resolved against the
        // working directory of the process that wrote it.
        dest.writeString(file == null ? null : file.getAbsolutePath());
    }

    /**
     * Parcelable needs this static field to rebuild FontFile instances through the Parcel
     * constructor.
     */
    public static final Creator<FontFile> CREATOR = new Creator<FontFile>() {
        @Override
        public FontFile createFromParcel(Parcel in) {
            return new FontFile(in);
        }

        @Override
        public FontFile[] newArray(int size) {
            return new FontFile[size];
        }
    };
}
