/*
 * Holds three signature texts (reason, location, contact) and moves them through two forms: a
 * Parcel, and a byte array for the ByteSource contract. Both forms use the order reason, location,
 * contact. The byte-array constructor fills fields through fromByteArray. Getters substitute a
 * fixed placeholder message for a null field.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.evtania.app.base.model.ByteSource;
import com.evtania.app.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@Keep
public class PDFDigitalSignatureAppearance implements Parcelable, ByteSource {

    /**
     * Fields start as empty strings; the getters fall back only after a setter or a Parcel stores
     * null.
     */
    @Keep
    private String contact = "";

    @Keep
    private String location = "";

    @Keep
    private String reason = "";

    @Keep
    public PDFDigitalSignatureAppearance() {

    }

    @Keep
    public PDFDigitalSignatureAppearance(byte[] bytes) {
        fromByteArray(bytes);
    }

    @Keep
    public String getContact() {
        // A null field returns a fixed placeholder message instead, so this getter never returns
        // null.
        if (contact == null) {
            return "未提供有效的联系方式";
        }
        return contact;
    }

    @Keep
    public void setContact(String contact) {
        this.contact = contact;
    }

    @Keep
    public String getLocation() {
        if (location == null) {
            return "未提供有效的地址";
        }
        return location;
    }

    @Keep
    public void setLocation(String location) {
        this.location = location;
    }

    @Keep
    public String getReason() {
        if (reason == null) {
            return "未提供有效的签名动机";
        }
        return reason;
    }

    @Keep
    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * The argument is ignored and no field changes.
     */
    @Deprecated
    @Keep
    public void setSignatureCreator(String creator) {

    }

    @Keep
    @Override
    public int describeContents() {
        return 0;
    }

    @Keep
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Order reason, location, contact must match the Parcel constructor and the byte form.
        parcel.writeString(reason);
        parcel.writeString(location);
        parcel.writeString(contact);
    }

    @Keep
    public static final Creator<PDFDigitalSignatureAppearance> CREATOR = new Creator<PDFDigitalSignatureAppearance>() {
        @Keep
        @Override
        public PDFDigitalSignatureAppearance createFromParcel(Parcel in) {
            return new PDFDigitalSignatureAppearance(in);
        }

        @Keep
        @Override
        public PDFDigitalSignatureAppearance[] newArray(int size) {
            return new PDFDigitalSignatureAppearance[size];
        }
    };

    protected PDFDigitalSignatureAppearance(Parcel parcel) {
        reason = parcel.readString();
        location = parcel.readString();
        contact = parcel.readString();
    }

    @Keep
    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            IOUtils.writeUTF(dos, reason);
            IOUtils.writeUTF(dos, location);
            IOUtils.writeUTF(dos, contact);
        } catch (IOException e) {
            // A failed write returns null instead of throwing, so callers must check for null.
            return null;
        }

        return bos.toByteArray();
    }

    @Keep
    @Override
    public void fromByteArray(byte[] bytes) {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bis);
        try {
            // Each field is assigned as soon as it is read; on IOException, fields already read
            // keep their new values and the rest keep their old ones.
            reason = dis.readUTF();
            location = dis.readUTF();
            contact = dis.readUTF();
        } catch (IOException e) {
        }
    }
}
