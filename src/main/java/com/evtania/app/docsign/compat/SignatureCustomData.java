/*
 * Wraps a data string whose user data is read and rewritten by native methods, leaving the object
 * unchanged when it holds null.
 */
package com.evtania.app.docsign.compat;

/**
 * @description 自定义数据
 */
public class SignatureCustomData {

    private String data;

    public SignatureCustomData(String data) {
        this.data = data;
    }

    public String getUserData() {
        if (data == null) {
            return null;
        }
        return decodeUserDataInternal(data);
    }

    public void updateUserData(String value) {
        if (data == null) {
            return;
        }
        // The native result replaces the whole stored string, which getData then returns.
        data = updateUserDataInternal(data, value);
    }

    public String getData() {
        return data;
    }

    private native String decodeUserDataInternal(String data);

    private native String updateUserDataInternal(String data, String value);

}
