/*
 * Carries the outcome of a native stamping operation: an int code, an optional output file and an
 * optional array of page ranges. The two failed factories leave the file null, so toFileBytes
 * returns null for results built by them. toFileBytes reads the output file and deletes it in the
 * same call, so its bytes can be fetched only once. The result is a Parcelable, and writeToParcel
 * and the Parcel constructor must handle code, file and ranges in the same order.
 */
package com.evtania.app.docsign.params;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.evtania.app.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@Keep
public class NativeStampOpResult implements Parcelable {
    private final int code;
    private final File filePath;
    private final int[] pageRanges;

    public static NativeStampOpResult failed(int code) {
        return new NativeStampOpResult(code, null, null);
    }
    public static NativeStampOpResult failed(int code, int[] pageRanges) {
        return new NativeStampOpResult(code, null, pageRanges);
    }

    public NativeStampOpResult(int code, File filePath, int[] pageRanges) {
        this.code = code;
        this.filePath = filePath;
        this.pageRanges = pageRanges;
    }

    public int getCode() {
        return code;
    }

    public File getFilePath() {
        return filePath;
    }

    public int[] getPageRanges() {
        return pageRanges;
    }

    /**
     * Returns null when there is no file, when the path is not a regular file, or when reading
     * throws an IOException. The finally block deletes the file whether or not the read succeeded.
     */
    public byte[] toFileBytes() {
        byte[] signedBytes = null;
        if (null != filePath && filePath.isFile()) {
            try {
                signedBytes = IOUtils.readFully(new FileInputStream(filePath), -1, true);
            } catch (IOException e) {
            } finally {
                filePath.delete();
            }
        }
        return signedBytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        // File is Serializable, so it goes through writeSerializable, and the Parcel constructor
        // must read it back with readSerializable at the same position.
        dest.writeSerializable(this.filePath);
        dest.writeIntArray(this.pageRanges);
    }

    protected NativeStampOpResult(Parcel in) {
        this.code = in.readInt();
        this.filePath = (File) in.readSerializable();
        // Android's createIntArray returns null when writeIntArray was given null, so a null
        // pageRanges survives the round trip.
        this.pageRanges = in.createIntArray();
    }

    public static final Parcelable.Creator<NativeStampOpResult> CREATOR = new Parcelable.Creator<NativeStampOpResult>() {
        @Override
        public NativeStampOpResult createFromParcel(Parcel source) {
            return new NativeStampOpResult(source);
        }

        @Override
        public NativeStampOpResult[] newArray(int size) {
            return new NativeStampOpResult[size];
        }
    };
}
