/*
 * Parcelable holder for a signing server address with a default user name and password. The Parcel
 * constructor reads the three strings in the same order writeToParcel writes them, so the two must
 * stay in step. isValid checks only the address.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.webkit.URLUtil;

import com.evtania.app.support.appcompat.Credentials;

/**
 * 签名服务器地址及默认登录凭据
 */
@SuppressWarnings("JavaDoc")
@Keep
public class SignServer implements Parcelable {
    @Keep
    private String serverAddress;

    @Keep
    private String defaultUserName;

    @Keep
    private String defaultPassword;

    @Keep
    public SignServer() {
    }

    /**
     * Reads address, user name and password in the order writeToParcel writes them; changing
     * either order mixes up the fields.
     */
    protected SignServer(Parcel in) {
        serverAddress = in.readString();
        defaultUserName = in.readString();
        defaultPassword = in.readString();
    }

    @Keep
    public SignServer(String serverAddress, Credentials credentials) {
        this.serverAddress = serverAddress;
        this.defaultUserName = credentials.getUsername();
        this.defaultPassword = credentials.getPassword();
    }

    @Keep
    public String getDefaultPassword() {
        return defaultPassword;
    }

    @Keep
    public void setDefaultPassword(String defaultPassword) {
        this.defaultPassword = defaultPassword;
    }

    @Keep
    public String getDefaultUserName() {
        return defaultUserName;
    }

    @Keep
    public void setDefaultUserName(String defaultUserName) {
        this.defaultUserName = defaultUserName;
    }

    @Keep
    public String getServerAddress() {
        return serverAddress;
    }

    @Keep
    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    @Override
    @Keep
    public int describeContents() {
        // Zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    @Keep
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverAddress);
        dest.writeString(defaultUserName);
        dest.writeString(defaultPassword);
    }

    @SuppressWarnings("unused")
    public static final Creator<SignServer> CREATOR = new Creator<SignServer>() {
        @Override
        public SignServer createFromParcel(Parcel in) {
            return new SignServer(in);
        }

        @Override
        public SignServer[] newArray(int size) {
            return new SignServer[size];
        }
    };

    @Keep
    public boolean isValid() {
        // Only the address form is checked by URLUtil; the user name and password are not checked.
        return URLUtil.isValidUrl(serverAddress);
    }
}
