/*
 * Describes where a signing identity lives: either a private key file plus a certificate file, or
 * one key store file opened with a password and typed by the docsign KeyStoreType. The
 * constructors set usingKeystore and compute valid once from whether the given files exist; later
 * setters change fields without touching valid. The same state travels two ways: through an
 * Android Parcel (writeToParcel and the Parcel constructor) and through a byte array (toByteArray
 * and fromByteArray). Each of these pairs must write and read the fields in the same order.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.evtania.app.base.model.ByteSource;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@Keep
public class UserKeyStore implements Parcelable, ByteSource {


    @Keep
    public static final Parcelable.Creator<UserKeyStore> CREATOR = new Parcelable.Creator<UserKeyStore>() {
        @Keep
        @Override
        public UserKeyStore createFromParcel(Parcel source) {
            return new UserKeyStore(source);
        }

        @Keep
        @Override
        public UserKeyStore[] newArray(int size) {
            return new UserKeyStore[size];
        }
    };

    @Keep
    private String commonName;
    @Keep
    private File privateKeyFile, keystoreFile, certificateFile;
    @Keep
    private com.evtania.app.docsign.params.KeyStoreType keyStoreType = com.evtania.app.docsign.params.KeyStoreType.PKCS12;
    @Keep
    private boolean usingKeystore;
    @Keep
    private String password;
    @Keep
    private boolean valid;
    @Keep
    private File[] certificateChain;

    @Keep
    public UserKeyStore() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: certificate, common name, type ordinal, key
     * store, password, private key, the two flags, then the chain count and files.
     */
    protected UserKeyStore(Parcel in) {
        this.certificateFile = (File) in.readSerializable();
        this.commonName = in.readString();
        int tmpKeyStoreType = in.readInt();
        // -1 marks a null type; any other value indexes values(), so reordering the enum constants
        // changes what existing parcels decode to.
        this.keyStoreType = tmpKeyStoreType == -1 ? null : com.evtania.app.docsign.params.KeyStoreType.values()[tmpKeyStoreType];
        this.keystoreFile = (File) in.readSerializable();
        this.password = in.readString();
        this.privateKeyFile = (File) in.readSerializable();
        this.usingKeystore = in.readByte() != 0;
        this.valid = in.readByte() != 0;
        int n = in.readInt();
        // A count of 0 leaves certificateChain null, so an empty array sent through a Parcel
        // arrives as null.
        if (n > 0) {
            certificateChain = new File[n];

            for (int i = 0; i < n; i++) {
                certificateChain[i] = (File) in.readSerializable();
            }
        }
    }


    @Keep
    public UserKeyStore(File privateKey, File certificate) {
        this.privateKeyFile = privateKey;
        this.certificateFile = certificate;
        this.usingKeystore = false;
        // isFile() requires both paths to exist and be regular files; otherwise the files are
        // still stored, valid is false and an error is logged.
        if (privateKey != null && privateKey.isFile() && certificate != null && certificate.isFile()) {
            this.valid = true;
        } else {
            this.valid = false;
            RhLogger.e("提供的私钥或证书文件不存在");
        }
    }

    @Keep
    public UserKeyStore(String commonName, File keystoreFile, String password,
                        com.evtania.app.docsign.params.KeyStoreType keyStoreType) {
        this.commonName = commonName;
        this.keyStoreType = keyStoreType;
        this.password = password;
        this.usingKeystore = true;
        // Only exists() is checked here; on failure keystoreFile stays null while commonName,
        // password and type are still kept.
        if (keystoreFile != null && keystoreFile.exists()) {
            this.keystoreFile = keystoreFile;
            this.valid = true;
        } else {
            this.valid = false;
            RhLogger.e("提供的密钥库文件不存在: " + keystoreFile);
        }
    }

    /**
     * If the data is malformed, all fields keep their defaults.
     */
    @Keep
    public UserKeyStore(byte[] data) {
        this.fromByteArray(data);
    }

    @Keep
    public UserKeyStore(File keystoreFile, String password, KeyStoreType keyStoreType) {
        // Converts the same-package KeyStoreType to the docsign type with fixedType() and leaves
        // commonName null.
        this(null, keystoreFile, password, keyStoreType.fixedType());
    }

    @Deprecated
    @Keep
    public UserKeyStore(String commonName, File keystoreFile, String password, com.evtania.app.pdf.params.KeyStoreType keyStoreType) {
        this(commonName, keystoreFile, password, keyStoreType.fixedType());
    }

    @Keep
    public UserKeyStore(File keystoreFile, String password, com.evtania.app.docsign.params.KeyStoreType keyStoreType) {
        this(null, keystoreFile, password, keyStoreType);
    }

    @Keep
    public UserKeyStore(String privateKeyPath, String certificatePath) {
        // A null path makes new File throw NullPointerException before any existence check runs.
        this(new File(privateKeyPath), new File(certificatePath));
    }

    @Keep
    public File[] getCertificateChain() {
        return certificateChain;
    }

    @Keep
    public void setCertificateChain(File[] certificateChain) {
        this.certificateChain = certificateChain;
    }


    @Keep
    public void loadCertificateChain(File file) {
        try {
            byte[] buf = new byte[(int) file.length()];
            DataInputStream dis = new DataInputStream(new FileInputStream(file));
            dis.readFully(buf);
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    public boolean haCertificateChain() {
        // True only for a non-null chain with at least one entry.
        return certificateChain != null && certificateChain.length > 0;
    }


    @Keep
    public File getCertificateFile() {
        return certificateFile;
    }

    @Keep
    public String getCommonName() {
        return commonName;
    }

    @Keep
    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }


    @Keep
    public com.evtania.app.docsign.params.KeyStoreType getKeyStoreType() {
        return keyStoreType;
    }

    @Deprecated
    @Keep
    public void setKeyStoreType(com.evtania.app.pdf.params.KeyStoreType keyStoreType) {
        // The deprecated overload converts with fixedType(); neither overload updates valid or
        // usingKeystore.
        this.keyStoreType = keyStoreType.fixedType();
    }

    @Keep
    public void setKeyStoreType(com.evtania.app.docsign.params.KeyStoreType keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    @Keep
    public File getKeystoreFile() {
        return keystoreFile;
    }

    @Keep
    public void setKeystoreFile(File keystoreFile) {
        this.keystoreFile = keystoreFile;
    }

    @Keep
    public void setKeystoreFile(String keystoreFilePath) {

        this.keystoreFile = new File(keystoreFilePath);
    }


    @Keep
    public String getKeystoreFilePath() {
        // Absolute path of the key store, or null when none is set.
        return keystoreFile != null ? keystoreFile.getAbsolutePath() : null;
    }

    @Keep
    public String getPassword() {
        return password;
    }

    @Keep
    public void setPassword(String password) {
        this.password = password;
    }

    @Keep
    public File getPrivateKeyFile() {
        return privateKeyFile;
    }

    @Keep
    public boolean isUsingKeystore() {
        return usingKeystore;
    }

    @Keep
    public boolean isValid() {
        return valid;
    }

    @Keep
    @Override
    public int describeContents() {
        return 0;
    }

    @Keep
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.certificateFile);
        dest.writeString(this.commonName);
        // Stores the enum by ordinal, with -1 standing for null, matching the Parcel constructor.
        dest.writeInt(this.keyStoreType == null ? -1 : this.keyStoreType.ordinal());
        dest.writeSerializable(this.keystoreFile);
        dest.writeString(this.password);
        dest.writeSerializable(this.privateKeyFile);
        dest.writeByte(this.usingKeystore ? (byte) 1 : (byte) 0);
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        // The count goes first so the reader knows how many Serializable File entries follow.
        if (this.certificateChain != null) {
            dest.writeInt(certificateChain.length);
            for (File f : this.certificateChain) {
                dest.writeSerializable(f);
            }
        } else {
            dest.writeInt(0);
        }
    }

    @Keep
    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // Missing files are written as empty strings, which fromByteArray turns back into null
            // through fileOrNull.
            IOUtils.writeUTF(dos, certificateFile == null ? "" : certificateFile.getAbsolutePath());
            IOUtils.writeUTF(dos, keystoreFile == null ? "" : keystoreFile.getAbsolutePath());
            IOUtils.writeUTF(dos, privateKeyFile == null ? "" : privateKeyFile.getAbsolutePath());
            IOUtils.writeUTF(dos, commonName);
            IOUtils.writeUTF(dos, password);

            // The type is stored by name, so renaming a constant breaks reading existing bytes
            // while reordering constants does not.
            IOUtils.writeUTF(dos, keyStoreType.name());

            dos.writeBoolean(usingKeystore);
            dos.writeBoolean(valid);

            // The chain is stored as its count followed by absolute paths; for example two files
            // give the int 2 followed by two strings.
            int n = certificateChain != null ? this.certificateChain.length : 0;
            dos.writeInt(n);
            if (n > 0) {
                for (int i = 0; i < n; i++) {
                    IOUtils.writeUTF(dos, this.certificateChain[i].getAbsolutePath());
                }
            }
        } catch (IOException e) {
            // Any write failure yields null instead of partial bytes.
            return null;
        }
        return bos.toByteArray();
    }

    @Keep
    @Override
    public void fromByteArray(byte[] data) {
        // Every field is decoded into a local first and assigned only after all reads succeed, so
        // an IOException part-way through leaves the object unchanged.
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        try {
            File newCertificateFile = fileOrNull(dis.readUTF());
            File newKeystoreFile = fileOrNull(dis.readUTF());
            File newPrivateKeyFile = fileOrNull(dis.readUTF());
            String newCommonName = dis.readUTF();
            String newPassword = dis.readUTF();

            // valueOf expects a constant name as written by toByteArray.
            com.evtania.app.docsign.params.KeyStoreType newKeyStoreType = com.evtania.app.docsign.params.KeyStoreType.valueOf(dis.readUTF());

            boolean newUsingKeystore = dis.readBoolean();
            boolean newValid = dis.readBoolean();
            int n = dis.readInt();

            // A count of 0 keeps the current chain rather than clearing it.
            File[] newCertificateChain = certificateChain;
            if (n > 0) {
                newCertificateChain = new File[n];
                for (int i = 0; i < n; i++) {
                    // Chain paths do not go through fileOrNull, so an empty entry becomes a File
                    // with an empty path rather than null.
                    newCertificateChain[i] = new File(dis.readUTF());
                }
            }
            this.certificateFile = newCertificateFile;
            this.keystoreFile = newKeystoreFile;
            this.privateKeyFile = newPrivateKeyFile;
            this.commonName = newCommonName;
            this.password = newPassword;
            this.keyStoreType = newKeyStoreType;
            this.usingKeystore = newUsingKeystore;
            this.valid = newValid;
            this.certificateChain = newCertificateChain;
        } catch (IOException e) {

        }
    }

    /**
     * Reads back a path written as "" for a missing file.
     */
    public static File fileOrNull(String path) {
        // For example "" gives null and "/a/b.p12" gives a File for that path.
        return path.isEmpty() ? null : new File(path);
    }
}
