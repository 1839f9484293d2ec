/*
 * Holds FTP upload settings and carries them across two encodings: an Android Parcel
 * (writeToParcel and the Parcel constructor) and a data stream pair (write and read). Both pairs
 * handle the same six fields in the same order, and each writer must stay in step with its reader,
 * since values are read by position.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@Keep
public class FTPUploadingConfig implements Parcelable {
    /**
     * Parcel factory that Android uses to rebuild instances; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<FTPUploadingConfig> CREATOR = new Creator<FTPUploadingConfig>() {
        @Override
        public FTPUploadingConfig createFromParcel(Parcel in) {
            return new FTPUploadingConfig(in);
        }

        @Override
        public FTPUploadingConfig[] newArray(int size) {
            return new FTPUploadingConfig[size];
        }
    };
    @Keep
    private String login;
    @Keep
    private String password;
    @Keep
    private String serverAddress;
    @Keep
    private int serverPort;
    @Keep
    private String serverFolder;

    @Keep
    private String createdDirectoriesPermissions;

    public FTPUploadingConfig() {
    }

    /**
     * Reads in exactly the writeToParcel order; reordering either side shifts every later field.
     */
    protected FTPUploadingConfig(Parcel in) {
        login = in.readString();
        password = in.readString();
        serverAddress = in.readString();
        serverPort = in.readInt();
        serverFolder = in.readString();
        createdDirectoriesPermissions = in.readString();
    }

    @Keep
    public static FTPUploadingConfig read(DataInputStream dis) throws IOException {
        FTPUploadingConfig config = new FTPUploadingConfig();
        config.login = dis.readUTF();
        config.password = dis.readUTF();
        config.serverAddress = dis.readUTF();
        config.serverPort = dis.readInt();
        config.serverFolder = dis.readUTF();
        config.createdDirectoriesPermissions = dis.readUTF();
        return config;
    }

    public String getCreatedDirectoriesPermissions() {
        return createdDirectoriesPermissions;
    }

    public void setCreatedDirectoriesPermissions(String createdDirectoriesPermissions) {
        this.createdDirectoriesPermissions = createdDirectoriesPermissions;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getServerFolder() {
        return serverFolder;
    }

    public void setServerFolder(String serverFolder) {
        this.serverFolder = serverFolder;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void write(DataOutputStream dos) throws IOException {
        // writeUTF throws NullPointerException for a null string and UTFDataFormatException above
        // 65535 encoded bytes, so every string field must be set first, and the default
        // constructor leaves them null.
        dos.writeUTF(login);
        dos.writeUTF(password);
        dos.writeUTF(serverAddress);
        dos.writeInt(serverPort);
        dos.writeUTF(serverFolder);
        dos.writeUTF(createdDirectoriesPermissions);
    }

    @Override
    public int describeContents() {
        // No file descriptors are flattened, so no special content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so unlike write this path works with unset fields.
        dest.writeString(login);
        dest.writeString(password);
        dest.writeString(serverAddress);
        dest.writeInt(serverPort);
        dest.writeString(serverFolder);
        dest.writeString(createdDirectoriesPermissions);
    }
}
