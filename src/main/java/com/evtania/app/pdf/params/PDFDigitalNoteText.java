/*
 * Holds a text note's content and style (text, size, colour, timestamp, two drawing flags and an
 * optional rendered bitmap) and converts it to three forms: JSON, a versioned binary byte array,
 * and an Android Parcel. toByteArray and read are inverses over the same field order; read accepts
 * only version 1. writeToParcel and the Parcel constructor share a separate field order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.evtania.app.pdf.params;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.evtania.app.base.model.DataEntity;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.BitmapUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class PDFDigitalNoteText implements DataEntity, Parcelable {

    @Keep
    private int version = 1;

    @Keep
    private String text;

    @Keep
    private float textSize;

    @Keep
    private int textColor;

    @Keep
    private String timestamp;

    @Keep
    private boolean drawnBorder;

    @Keep
    private boolean drawnTimestamp;

    /**
     * Optional image; left out of the JSON and written as length 0 in the byte form when it is
     * null or recycled.
     */
    @Keep
    private Bitmap appearance;

    public PDFDigitalNoteText() {
    }

    @Override
    @NonNull
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        // If put throws JSONException, the object is returned holding only the keys added before
        // the failure.
        try {
            o.put("version", version);
            o.put("text", text);
            o.put("textSize", textSize);
            o.put("textColor", textColor);
            o.put("timestamp", timestamp);
            o.put("drawnBorder", drawnBorder);
            o.put("drawnTimestamp", drawnTimestamp);
            if (appearance!= null && !appearance.isRecycled()) {
                o.put("appearance", BitmapUtils.encodeToBase64(appearance));
            }
        } catch (JSONException e) {
        }
        return o;
    }

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        dos.writeInt(version);
        // writeUTF throws NullPointerException on null, so text and timestamp must be set before
        // calling; each is limited to 65535 encoded bytes.
        dos.writeUTF(text);
        dos.writeFloat(textSize);
        dos.writeInt(textColor);
        dos.writeUTF(timestamp);
        dos.writeBoolean(drawnBorder);
        dos.writeBoolean(drawnTimestamp);

        if (appearance!= null && !appearance.isRecycled()) {
            byte[] bs = BitmapUtils.toByteArray(appearance);
            // Length-prefixed bitmap: 1200 encoded bytes give int 1200 followed by those bytes; 0
            // marks no image and matches the len > 0 test in read.
            if (bs != null && bs.length > 0) {
                dos.writeInt(bs.length);
                dos.write(bs);
            } else {
                dos.writeInt(0);
            }
        } else {
            dos.writeInt(0);
        }

        dos.flush();

        return bos.toByteArray();
    }

    public void read(byte[] content) throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(content);
        DataInputStream dis = new DataInputStream(bis);

        // version is assigned before the check, so unsupported input leaves that number in the
        // field while every other field stays as it was.
        version = dis.readInt();
        if (1 == version) {
            // Fields go into locals first, so a truncated stream that throws EOFException partway
            // leaves the existing values, except version, untouched.
            String newText = dis.readUTF();
            float newTextSize = dis.readFloat();
            int newTextColor = dis.readInt();
            String newTimestamp = dis.readUTF();
            boolean newDrawnBorder = dis.readBoolean();
            boolean newDrawnTimestamp = dis.readBoolean();

            int len = dis.readInt();
            // A stored length of 0 keeps the current bitmap rather than clearing it.
            Bitmap newAppearance = appearance;
            if (len > 0) {
                byte[] bs = new byte[len];
                dis.readFully(bs);
                newAppearance = BitmapUtils.decode(bs);
            }
            text = newText;
            textSize = newTextSize;
            textColor = newTextColor;
            timestamp = newTimestamp;
            drawnBorder = newDrawnBorder;
            drawnTimestamp = newDrawnTimestamp;
            appearance = newAppearance;
        } else {
            RhLogger.e("Invalid digital note data: version " + version + " is not supported!");
        }

        dis.close();
        bis.close();

    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isDrawnBorder() {
        return drawnBorder;
    }

    public void setDrawnBorder(boolean drawnBorder) {
        this.drawnBorder = drawnBorder;
    }

    public boolean isDrawnTimestamp() {
        return drawnTimestamp;
    }

    public void setDrawnTimestamp(boolean drawnTimestamp) {
        this.drawnTimestamp = drawnTimestamp;
    }

    public Bitmap getAppearance() {
        return appearance;
    }

    public void setAppearance(Bitmap appearance) {
        this.appearance = appearance;
    }

    public static final Creator<PDFDigitalNoteText> CREATOR = new Creator<PDFDigitalNoteText>() {
        @Override
        public PDFDigitalNoteText createFromParcel(Parcel in) {
            return new PDFDigitalNoteText(in);
        }

        @Override
        public PDFDigitalNoteText[] newArray(int size) {
            return new PDFDigitalNoteText[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must match the Parcel constructor exactly; each boolean travels as one byte,
        // and any non-zero byte reads back as true.
        parcel.writeInt(version);
        parcel.writeString(text);
        parcel.writeFloat(textSize);
        parcel.writeInt(textColor);
        parcel.writeString(timestamp);
        parcel.writeByte(drawnBorder ? (byte)1 : (byte)0);
        parcel.writeByte(drawnTimestamp ? (byte)1 : (byte)0);
        parcel.writeParcelable(appearance, flags);
    }

    protected PDFDigitalNoteText(Parcel parcel) {
        version = parcel.readInt();
        text = parcel.readString();
        textSize = parcel.readFloat();
        textColor = parcel.readInt();
        timestamp = parcel.readString();
        drawnBorder = parcel.readByte() != 0;
        drawnTimestamp = parcel.readByte() != 0;
        appearance = parcel.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void recycle() {

    }
}
