/*
 * Carries the properties of one document signature, copied from a NativeSignatureEntry by of(), so
 * they can be read through getters or sent between Android components as a Parcel. The private
 * constructor means instances come only from of() or the Parcel CREATOR. Strings and the page
 * index travel as plain Parcel values. The date and certificate use Java serialization, and the
 * stamp uses its own Parcelable form, all in one fixed order shared by writer and reader.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.format.DateFormat;

import com.evtania.app.docsign.params.NativeSignatureEntry;

import java.security.cert.X509Certificate;
import java.util.Calendar;

@Keep
public class PDFDigitalSignature implements Parcelable {

    private int pageIndex;

    private String identifier;

    private String filter;

    private String subFilter;

    private String location;

    private String reason;

    private String contact;

    private Calendar signedDate;

    private V8Stamp stampData;

    private X509Certificate certificate;

    private boolean certificated;

    /**
     * Private, so callers obtain instances only through of() or CREATOR.
     */
    private PDFDigitalSignature() {
    }

    /**
     * Copies each property through the entry's getters into a new instance; signatureEntry must be
     * non-null.
     */
    public static PDFDigitalSignature of(NativeSignatureEntry signatureEntry) {
        PDFDigitalSignature signatureData = new PDFDigitalSignature();
        signatureData.pageIndex = signatureEntry.getPageIndex();
        signatureData.identifier = signatureEntry.getIdentifier();
        signatureData.filter = signatureEntry.getFilter();
        signatureData.subFilter = signatureEntry.getSubFilter();
        signatureData.location = signatureEntry.getLocation();
        signatureData.reason = signatureEntry.getReason();
        signatureData.contact = signatureEntry.getContact();
        signatureData.signedDate = signatureEntry.getSignDate();
        signatureData.stampData = signatureEntry.getStampData();
        signatureData.certificate = signatureEntry.getCertificate();
        signatureData.certificated = signatureEntry.isCertificated();
        return signatureData;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getSubFilter() {
        return subFilter;
    }

    public void setSubFilter(String subFilter) {
        this.subFilter = subFilter;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public Calendar getSignedDate() {
        return signedDate;
    }

    /**
     * Formats signedDate as a four-digit year and a two-digit month and day, each followed by a
     * CJK unit character, then 24-hour HH:mm:ss.
     */
    public String getSignedDateAsString() {
        return DateFormat.format("yyyy年MM月dd日 HH:mm:ss", signedDate).toString();
    }

    public void setSignedDate(Calendar signedDate) {
        this.signedDate = signedDate;
    }

    public V8Stamp getStampData() {
        return stampData;
    }

    public void setStampData(V8Stamp stampData) {
        this.stampData = stampData;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public boolean isCertificated() {
        return certificated;
    }

    public void setCertificated(boolean certificated) {
        this.certificated = certificated;
    }

    public static final Creator<PDFDigitalSignature> CREATOR = new Creator<PDFDigitalSignature>() {
        @Override
        public PDFDigitalSignature createFromParcel(Parcel in) {
            return new PDFDigitalSignature(in);
        }

        @Override
        public PDFDigitalSignature[] newArray(int size) {
            return new PDFDigitalSignature[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(pageIndex);
        parcel.writeString(identifier);
        parcel.writeString(filter);
        parcel.writeString(subFilter);
        parcel.writeString(location);
        parcel.writeString(reason);
        parcel.writeString(contact);
        // Calendar and X509Certificate are Serializable and the stamp is Parcelable; the Parcel
        // constructor reads them back and casts them in this same order.
        parcel.writeSerializable(signedDate);
        parcel.writeParcelable(stampData, flags);
        parcel.writeSerializable(certificate);
        parcel.writeByte(certificated ? (byte)1 : (byte)0);
    }

    protected PDFDigitalSignature(Parcel parcel) {
        pageIndex = parcel.readInt();
        identifier = parcel.readString();
        filter = parcel.readString();
        subFilter = parcel.readString();
        location = parcel.readString();
        reason = parcel.readString();
        contact = parcel.readString();
        signedDate = (Calendar) parcel.readSerializable();
        // Passing V8Stamp's class loader lets the Parcel locate that class when rebuilding the
        // stamp.
        stampData = parcel.readParcelable(V8Stamp.class.getClassLoader());
        certificate = (X509Certificate) parcel.readSerializable();
        // Any non-zero byte reads back as true, mirroring the 1 or 0 written above.
        certificated = parcel.readByte() != 0;
    }
}
