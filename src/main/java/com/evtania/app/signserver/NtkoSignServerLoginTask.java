/*
 * Runs a sign-server login off the main thread. The constructor builds a helper for the given
 * server URL. doInBackground then gives that helper the username and afterwards the password along
 * with the login callback.
 */
package com.evtania.app.signserver;

import android.os.AsyncTask;

import com.evtania.app.support.appcompat.Credentials;

public class NtkoSignServerLoginTask extends AsyncTask<Credentials, Void, Void> {
    private final NtkoSignServerHelper signServerHelper;
    private final NtkoSignServerLoginCallback loginCallback;

    public NtkoSignServerLoginTask(String serverUrl, NtkoSignServerLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
        this.signServerHelper = new NtkoSignServerHelper(serverUrl);
    }

    @Override
    protected Void doInBackground(Credentials... params) {
        // Only params[0] is used, so extra credentials are ignored and a call with none does
        // nothing.
        if (params != null && params.length > 0) {
            signServerHelper.setLogin(params[0].getUsername());
            signServerHelper.login(params[0].getPassword(), loginCallback);
        }
        return null;
    }
}
