/*
 * Holds one placed stamp: an image id, its PDFStampData and its integer bounds, plus a cached
 * title built from the stamp data's user name and optional date. createStampTitle fills that
 * cache; the Parcel constructor and setData call it, while the other constructors and
 * fromByteArray do not. The stamp converts to and from a Parcel, a byte array with a
 * length-prefixed data block, and a JSON object. recycle releases the data and clears the id and
 * bounds.
 */
package com.evtania.app.pdf.params;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.evtania.app.base.model.ByteSource;
import com.evtania.app.base.model.DataEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class V8Stamp implements Parcelable, DataEntity, ByteSource {

    public static final Creator<V8Stamp> CREATOR = new Creator<V8Stamp>() {
        @Override
        public V8Stamp createFromParcel(Parcel source) {
            return new V8Stamp(source);
        }

        @Override
        public V8Stamp[] newArray(int size) {
            return new V8Stamp[size];
        }
    };
    private String imageId;
    private PDFStampData data;
    private Rect bounds;
    private RectF mappedRectF;
    /**
     * Display title derived from data; it stays as it was until createStampTitle runs again.
     */
    private String highlightedTitlePreCached;

    public V8Stamp() {

    }

    public V8Stamp(byte[] data) {
        fromByteArray(data);
    }

    /**
     * Reads imageId, data and bounds in the order writeToParcel writes them, then rebuilds the
     * title, which is not itself parceled.
     */
    protected V8Stamp(Parcel in) {
        this.imageId = in.readString();
        this.data = in.readParcelable(PDFStampData.class.getClassLoader());
        this.bounds = in.readParcelable(Rect.class.getClassLoader());
        createStampTitle();
    }

    public V8Stamp(String imageId, PDFStampData data, Rect bounds) {
        this.imageId = imageId;
        this.data = data;
        this.bounds = bounds;
    }

    public void createStampTitle() {
        if (data != null) {

            String dateStr = this.data.getDateOrNull();

            if (null != dateStr) {
                // With user name N and date D the title is "N(D)"; with no date it is just N.
                this.highlightedTitlePreCached = data.getUserName() + "(" + dateStr + ")";
            } else {
                this.highlightedTitlePreCached = data.getUserName();
            }

        } else {
            this.highlightedTitlePreCached = null;
        }
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public void setBounds(RectF rectF) {
        // Rounds each edge to the nearest integer; for example left 10.5 becomes 11 and right 20.4
        // becomes 20.
        this.bounds = new Rect(Math.round(rectF.left), Math.round(rectF.top),
                Math.round(rectF.right), Math.round(rectF.bottom));
    }

    public PDFStampData getData() {
        return data;
    }

    public void setData(PDFStampData data) {
        this.data = data;
        createStampTitle();
    }

    public String getHighlightedTitlePreCached() {
        return highlightedTitlePreCached;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public Rect getRect() {
        // Returns a new Rect, so changing the result does not move the stamp; rounding int edges
        // leaves them unchanged.
        return bounds != null ? new Rect(Math.round(bounds.left), Math.round(bounds.top),
                Math.round(bounds.right), Math.round(bounds.bottom)) : null;
    }

    public RectF getRectF() {
        return bounds != null ? new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom) : null;
    }

    @Override
    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            // writeUTF throws on a null imageId, and the catch below turns that into a null
            // result.
            dos.writeUTF(imageId);

            if (data != null) {
                byte[] pdfStampData = this.data.toByteArray();
                // The data block is prefixed by its length so the reader takes exactly that many
                // bytes; a length of 0 means no data.
                dos.writeInt(pdfStampData.length);
                dos.write(pdfStampData);
            } else {
                dos.writeInt(0);
            }

            if (bounds != null) {
                dos.writeInt(bounds.left);
                dos.writeInt(bounds.top);
                dos.writeInt(bounds.right);
                dos.writeInt(bounds.bottom);
            } else {
                // Null bounds are written as four zeros, so they read back as an empty Rect, not
                // null.
                dos.writeInt(0);
                dos.writeInt(0);
                dos.writeInt(0);
                dos.writeInt(0);
            }

            dos.flush();
            byte[] outData = bos.toByteArray();
            dos.close();
            bos.close();

            return outData;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void fromByteArray(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);
            String newImageId = dis.readUTF();
            int n = dis.readInt();
            // A length of 0 keeps the current data instead of clearing it.
            PDFStampData newData = this.data;
            if (n > 0) {
                byte[] pdfStampDataBytes = new byte[n];
                dis.readFully(pdfStampDataBytes);
                newData = new PDFStampData();
                newData.read(pdfStampDataBytes);
            }
            Rect newBounds = new Rect(dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt());
            // Fields change only after every read succeeds, so any exception leaves the stamp as
            // it was; the cached title is not refreshed here.
            this.imageId = newImageId;
            this.data = newData;
            this.bounds = newBounds;
            dis.close();
            bis.close();
        } catch (Exception e) {

        }
    }

    @Override
    public void recycle() {
        this.imageId = null;
        this.bounds = null;
        if (this.data != null) {
            this.data.recycle();
        }
        this.data = null;
    }

    public String safeGetUserName() {
        if (null != data) {
            return data.getUserName();
        } else {
            // Returns an empty string, not null, when there is no data.
            return "";
        }
    }

    @Override
    public @NonNull
    JSONObject toJson() {

        JSONObject obj = new JSONObject();

        try {
            // The data and bounds keys are left out when those fields are null; bounds is written
            // as [left, top, right, bottom], and a JSONException returns the object filled so far.
            obj.put("id", imageId);
            if (null != data) {
                obj.put("data", data.toJson());
            }

            JSONArray arr = new JSONArray();
            if (null != bounds) {
                arr.put(bounds.left);
                arr.put(bounds.top);
                arr.put(bounds.right);
                arr.put(bounds.bottom);
                obj.put("bounds", arr);
            }

        } catch (JSONException e) {

        }

        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor; the cached title and mappedRectF are
        // not written.
        dest.writeString(this.imageId);
        dest.writeParcelable(this.data, flags);
        dest.writeParcelable(this.bounds, flags);
    }
}
