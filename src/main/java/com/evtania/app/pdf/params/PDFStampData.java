/*
 * Holds the stamp fields and can carry them three ways: through a Parcel, through a compact byte
 * array, and as JSON. The Parcel constructor and writeToParcel, and toByteArray and read, are each
 * a writer and reader pair that must keep the same field order: name, page, x, y, date. The
 * no-argument constructor plus read rebuilds an instance from bytes. toJson formats the date as
 * text for display, and recycle lets go of the name string.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.evtania.app.base.model.DataEntity;
import com.evtania.app.utils.IOUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What is recorded with a stamp placed on a page: who placed it, when, and where (0-based page
 * index and the position of its top-left corner in page points).
 */
public class PDFStampData implements Parcelable, DataEntity {

    private String userName;
    private int page;
    private int x;
    private int y;
    /** Milliseconds since the epoch; 0 when unknown. */
    private long date;

    public PDFStampData() {
    }

    public PDFStampData(String userName, int page, int x, int y, long date) {
        this.userName = userName;
        this.page = page;
        this.x = x;
        this.y = y;
        this.date = date;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding a field means changing both in the
     * same position.
     */
    protected PDFStampData(Parcel in) {
        userName = in.readString();
        page = in.readInt();
        x = in.readInt();
        y = in.readInt();
        date = in.readLong();
    }

    public String getUserName() {
        return userName;
    }

    public int getPage() {
        return page;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * The date as "yyyy-MM-dd HH:mm:ss", or null when unknown.
     */
    public String getDateOrNull() {
        // Negative values count as unknown as well, so a date of -1 gives null just as 0 does.
        if (date <= 0) {
            return null;
        }
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe. It uses
        // the default time zone, so the same millisecond value can print differently on devices in
        // different zones.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(date));
    }

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        // After the name come 4 + 4 + 4 + 8 = 20 fixed bytes: page, x, y, date.
        IOUtils.writeUTF(dos, userName);
        dos.writeInt(page);
        dos.writeInt(x);
        dos.writeInt(y);
        dos.writeLong(date);
        dos.flush();
        return out.toByteArray();
    }

    /**
     * Reads what {@link #toByteArray()} wrote.
     */
    public void read(byte[] data) throws IOException {
        // Every field is overwritten. Data shorter than the layout makes readInt or readLong throw
        // an EOFException partway, which leaves the earlier fields already changed.
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        userName = dis.readUTF();
        page = dis.readInt();
        x = dis.readInt();
        y = dis.readInt();
        date = dis.readLong();
    }

    @NonNull
    @Override
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("user", userName);
            o.put("page", page);
            o.put("x", x);
            o.put("y", y);
            // When the date is unknown, putting null removes the key, so the JSON has no "date"
            // entry at all rather than a null value.
            o.put("date", getDateOrNull());
        } catch (JSONException ignored) {
        }
        return o;
    }

    @Override
    public void recycle() {
        // Only the name reference is dropped. Page, position and date keep their values.
        userName = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeInt(page);
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeLong(date);
    }

    public static final Creator<PDFStampData> CREATOR = new Creator<PDFStampData>() {
        @Override
        public PDFStampData createFromParcel(Parcel in) {
            return new PDFStampData(in);
        }

        @Override
        public PDFStampData[] newArray(int size) {
            return new PDFStampData[size];
        }
    };
}
