package com.evtania.app.support.appcompat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.evtania.app.support.SignServer;
import com.evtania.app.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A stamp registered for the user on the sign server: serial number, name, owner and its
 * preview image (Base64 text as the server sends it). The stamp file (.esp) itself is downloaded
 * from {@link #getSignURL(SignServer)}.
 */
public class SignServerRegisteredStamp implements Parcelable {

    private String signSN;
    private String signName;
    private String signUser;
    private String signImage;

    /**
     * A stamp as the sign server lists it (NtkoSignServerHelper).
     */
    public SignServerRegisteredStamp(String signSN, String signName, String signUser, String signImage) {
        this.signSN = signSN;
        this.signName = signName;
        this.signUser = signUser;
        this.signImage = signImage;
    }

    /**
     * Rebuilds a stamp from {@link #toByteArray()}; null or bad data give an empty stamp.
     */
    public SignServerRegisteredStamp(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            signSN = dis.readUTF();
            signName = dis.readUTF();
            signUser = dis.readUTF();
            byte[] image = IOUtils.readBytes(dis);
            signImage = image == null ? null : new String(image, "UTF-8");
        } catch (IOException ignored) {
        }
    }

    protected SignServerRegisteredStamp(Parcel in) {
        signSN = in.readString();
        signName = in.readString();
        signUser = in.readString();
        signImage = in.readString();
    }

    public String getSignSN() {
        return signSN;
    }

    public String getSignName() {
        return signName;
    }

    public String getSignUser() {
        return signUser;
    }

    /**
     * Download address of this stamp's file on the given server; it carries a query string, so
     * callers append further parameters with '&amp;'.
     */
    public String getSignURL(SignServer signServer) {
        String base = signServer == null ? "" : signServer.getServerAddress();
        if (base == null) {
            base = "";
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/downloadSign?signSN=" + Uri.encode(signSN == null ? "" : signSN);
    }

    /**
     * The preview image, or null when there is none or it can't be decoded.
     */
    public Bitmap decodeSignImage() {
        if (signImage == null || signImage.isEmpty()) {
            return null;
        }
        try {
            String text = signImage;
            int comma = text.indexOf("base64,");
            if (comma >= 0) {
                text = text.substring(comma + 7);
            }
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        try {
            IOUtils.writeUTF(dos, signSN);
            IOUtils.writeUTF(dos, signName);
            IOUtils.writeUTF(dos, signUser);
            IOUtils.writeBytes(dos, signImage == null ? null : signImage.getBytes("UTF-8"));
            dos.flush();
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(signSN);
        dest.writeString(signName);
        dest.writeString(signUser);
        dest.writeString(signImage);
    }

    public static final Creator<SignServerRegisteredStamp> CREATOR = new Creator<SignServerRegisteredStamp>() {
        @Override
        public SignServerRegisteredStamp createFromParcel(Parcel in) {
            return new SignServerRegisteredStamp(in);
        }

        @Override
        public SignServerRegisteredStamp[] newArray(int size) {
            return new SignServerRegisteredStamp[size];
        }
    };
}
