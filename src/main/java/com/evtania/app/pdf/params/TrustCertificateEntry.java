/*
 * Describes a trusted certificate file by name and absolute path, and records at construction
 * whether the file existed. The path is stored only when the file exists, so an invalid entry has
 * a null path. The entry is Parcelable, and decodeCertificate reads and parses the file as X.509
 * on demand.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/**
 * 用于描述一个签名信任文件
 *
 */
@Keep
public class TrustCertificateEntry implements Parcelable {

    /**
     * 文件别名
     */
    @Keep
    private String name;
    /**
     * 证书文件路径
     */
    @Keep
    private String certificateFile;

    /**
     * 证书文件是否存在
     */
    @Keep
    private boolean valid;

    @Keep
    public static TrustCertificateEntry createNew(TrustCertificateEntry trustCertEntry) {
        String path = trustCertEntry.getCertificateFile();
        File certFile = null == path ? null : new File(path);
        return new TrustCertificateEntry(trustCertEntry.getName(), certFile);
    }

    public TrustCertificateEntry(String name, File certificateFile) {
        this.name = name;
        if (null != certificateFile && certificateFile.exists()) {
            this.certificateFile = certificateFile.getAbsolutePath();
            this.valid = true;
        } else {
            // certificateFile stays null here, so decodeCertificate on this entry returns null.
            valid = false;
            RhLogger.d("添加的信任证书文件不存在: " + certificateFile);
        }
    }

    public TrustCertificateEntry(Parcel parcel) {
        name = parcel.readString();
        certificateFile = parcel.readString();
        // writeToParcel stores valid as 1 or 0, so any other int reads as false.
        valid = parcel.readInt() == 1;
    }

    /**
     * Returns null when the file cannot be read, is empty or does not parse. A null path also ends
     * in the catch and returns null.
     */
    public Certificate decodeCertificate() {
        try {
            FileInputStream fis = new FileInputStream(certificateFile);

            byte[] bytes = IOUtils.toByteArray(fis);
            if ((null != bytes) && (bytes.length > 0)) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                InputStream is = new ByteArrayInputStream(bytes);
                return cf.generateCertificate(is);
            }
        } catch (Exception e) {
            // 读取或解析失败时返回null
        }

        return null;
    }

    public String getCertificateFile() {
        return certificateFile;
    }

    public void setCertificateFile(String certificateFile) {
        this.certificateFile = certificateFile;
        // The decoded certificate is not kept, and the valid flag is left as it was; only the
        // constructors set valid.
        decodeCertificate();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.certificateFile);
        dest.writeInt(this.valid ? 1 : 0);
    }

    public static final Parcelable.Creator<TrustCertificateEntry> CREATOR = new Parcelable.Creator<TrustCertificateEntry>() {
        @Override
        public TrustCertificateEntry createFromParcel(Parcel source) {
            return new TrustCertificateEntry(source);
        }

        @Override
        public TrustCertificateEntry[] newArray(int size) {
            return new TrustCertificateEntry[size];
        }
    };
}
