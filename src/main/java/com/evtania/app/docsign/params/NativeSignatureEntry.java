/*
 * Holds one PDF signature's dictionary values, signed byte range, PKCS#7 contents, page, signing
 * date, appearance stamp and check outcome, and turns them into a flat byte blob and back. The
 * full constructor fills in what was read from the PDF, and setSignaturePKCS7Result adds the
 * certificate and verdict afterwards. toByteArray writes the fields in a fixed order, and
 * fromByteArray reads them in that same order into an instance made with the no-argument
 * constructor. Any field added must go into both methods at the same position.
 */
package com.evtania.app.docsign.params;

import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.toolbox.signatures.PdfPKCS7;
import com.evtania.app.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;

/**
 * A digital signature found in a PDF: its field name, filter/sub-filter, the signed byte range
 * and the PKCS#7 contents, the page it is shown on, the signer's reason/location/contact and
 * the signing date, the signer certificate, and its appearance stamp. Stored as a blob by
 * DigitalSignatureDbHelper.
 */
public class NativeSignatureEntry {

    private String identifier;
    private String filter;
    private String subFilter;
    private String reason;
    private String location;
    private String contact;
    private long[] byteRange;
    private byte[] contentBytes;
    /**
     * -1 means the signature is on no page; it keeps this value until the full constructor or
     * fromByteArray sets it.
     */
    private int pageIndex = -1;
    private Calendar signDate;
    private V8Stamp stampData;
    private X509Certificate certificate;
    /**
     * Only setSignaturePKCS7Result and fromByteArray set this, so it is false until one of them
     * runs.
     */
    private boolean certificated;

    public NativeSignatureEntry() {
    }

    /**
     * A signature as read from a PDF, not yet checked.
     */
    public NativeSignatureEntry(String identifier, String filter, String subFilter, String reason,
                                String location, String contact, long[] byteRange, byte[] contentBytes,
                                int pageIndex, Calendar signDate, V8Stamp stampData) {
        this.identifier = identifier;
        this.filter = filter;
        this.subFilter = subFilter;
        this.reason = reason;
        this.location = location;
        this.contact = contact;
        this.byteRange = byteRange;
        this.contentBytes = contentBytes;
        this.pageIndex = pageIndex;
        this.signDate = signDate;
        this.stampData = stampData;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getFilter() {
        return filter;
    }

    public String getSubFilter() {
        return subFilter;
    }

    public String getReason() {
        return reason;
    }

    public String getLocation() {
        return location;
    }

    public String getContact() {
        return contact;
    }

    public long[] getByteRangeAsLong() {
        return byteRange;
    }

    public byte[] getContentBytes() {
        return contentBytes;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public Calendar getSignDate() {
        return signDate;
    }

    public V8Stamp getStampData() {
        return stampData;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    /**
     * True once the signature was checked and its certificate and contents are authentic.
     */
    public boolean isCertificated() {
        return certificated;
    }

    /**
     * Records the outcome of checking this signature: whether it is authentic and, when the check
     * found it, the signer's certificate.
     */
    public void setSignaturePKCS7Result(PdfPKCS7 pkcs7, boolean authentic) {
        // The verdict is always replaced, but a certificate set earlier (by a previous call or by
        // fromByteArray) stays when this call has no PKCS#7 or no signing certificate.
        this.certificated = authentic;
        if (pkcs7 != null && pkcs7.getSigningCertificate() != null) {
            this.certificate = pkcs7.getSigningCertificate();
        }
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        try {
            IOUtils.writeUTF(dos, identifier);
            IOUtils.writeUTF(dos, filter);
            IOUtils.writeUTF(dos, subFilter);
            IOUtils.writeUTF(dos, reason);
            IOUtils.writeUTF(dos, location);
            IOUtils.writeUTF(dos, contact);
            // A length of -1 marks a null range, so the reader can restore null rather than an
            // empty array; e.g. a four-number range writes 4, then four longs.
            dos.writeInt(byteRange == null ? -1 : byteRange.length);
            if (byteRange != null) {
                for (long l : byteRange) {
                    dos.writeLong(l);
                }
            }
            IOUtils.writeBytes(dos, contentBytes);
            dos.writeInt(pageIndex);
            // -1 stands for no date.
            dos.writeLong(signDate == null ? -1L : signDate.getTimeInMillis());
            IOUtils.writeBytes(dos, stampData == null ? null : stampData.toByteArray());
            byte[] cert = null;
            if (certificate != null) {
                // If the certificate can't be encoded, it is written as absent instead of failing
                // the whole blob.
                try {
                    cert = certificate.getEncoded();
                } catch (Exception ignored) {
                }
            }
            IOUtils.writeBytes(dos, cert);
            dos.writeBoolean(certificated);
            dos.flush();
        } catch (IOException e) {
            // A write failure gives null, not a partial blob.
            return null;
        }
        return out.toByteArray();
    }

    public void fromByteArray(byte[] data) {
        // Null input leaves every field as it is.
        if (data == null) {
            return;
        }
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            identifier = dis.readUTF();
            filter = dis.readUTF();
            subFilter = dis.readUTF();
            reason = dis.readUTF();
            location = dis.readUTF();
            contact = dis.readUTF();
            int n = dis.readInt();
            if (n >= 0) {
                byteRange = new long[n];
                for (int i = 0; i < n; i++) {
                    byteRange[i] = dis.readLong();
                }
            } else {
                byteRange = null;
            }
            contentBytes = IOUtils.readBytes(dis);
            pageIndex = dis.readInt();
            long date = dis.readLong();
            // A negative value leaves signDate as it was; it is not reset to null.
            if (date >= 0) {
                signDate = Calendar.getInstance();
                signDate.setTimeInMillis(date);
            }
            byte[] stamp = IOUtils.readBytes(dis);
            stampData = stamp == null ? null : new V8Stamp(stamp);
            byte[] cert = IOUtils.readBytes(dis);
            if (cert != null) {
                try {
                    // A certificate that can't be parsed leaves the field as it was, and the rest
                    // of the blob is still read.
                    certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                            .generateCertificate(new ByteArrayInputStream(cert));
                } catch (CertificateException ignored) {
                }
            }
            // If the blob is cut short, reading stops at the failing read, and the fields read
            // before it keep their new values.
            certificated = dis.readBoolean();
        } catch (IOException ignored) {
        }
    }
}
