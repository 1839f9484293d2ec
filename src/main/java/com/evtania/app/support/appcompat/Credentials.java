/*
 * Holds a user name and a password, unchanged after construction, and carries them through a
 * Parcel in that order. isValid() checks that both are present.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A user name and password for the sign server login.
 */
public class Credentials implements Parcelable {

    private final String username;
    private final String password;

    public Credentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    protected Credentials(Parcel in) {
        // Reads the fields in the order writeToParcel writes them, username then password;
        // changing only one side would swap them.
        username = in.readString();
        password = in.readString();
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Both the user name and the password are given.
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats null and "" alike, so Credentials("user", "") and
        // Credentials(null, "pw") are both invalid, while a password of spaces counts as given.
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(password);
    }

    /**
     * Parcelable needs this static field to rebuild Credentials from a parcel through the Parcel
     * constructor.
     */
    public static final Creator<Credentials> CREATOR = new Creator<Credentials>() {
        @Override
        public Credentials createFromParcel(Parcel in) {
            return new Credentials(in);
        }

        @Override
        public Credentials[] newArray(int size) {
            return new Credentials[size];
        }
    };
}
