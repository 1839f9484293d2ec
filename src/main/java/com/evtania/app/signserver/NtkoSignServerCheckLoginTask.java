/*
 * Runs the helper's checkLogin on AsyncTask's background thread and keeps the credentials and
 * headers in fields. It then reports on the main thread: onLoginSucceed with those fields when
 * doInBackground returned no error, and onLoginFailed with the caught exception otherwise. Only
 * the first execute argument is used, and it is taken as the login.
 */
package com.evtania.app.signserver;

import android.os.AsyncTask;

import com.evtania.app.support.appcompat.NtkoSignServerCredentials;

import java.util.List;
import java.util.Map;

/**
 * Asks the sign server whether the given login (the first argument) is still logged in, without a
 * password. The callback runs on the main thread.
 */
public class NtkoSignServerCheckLoginTask extends AsyncTask<String, Void, Throwable> {
    private final NtkoSignServerHelper signServerHelper;
    private final NtkoSignServerLoginCallback loginCallback;
    private NtkoSignServerCredentials credentials;
    /**
     * These fields are written in doInBackground and read in onPostExecute, which AsyncTask runs
     * only after doInBackground returns.
     */
    private Map<String, List<String>> headers;

    public NtkoSignServerCheckLoginTask(String serverUrl, NtkoSignServerLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
        this.signServerHelper = new NtkoSignServerHelper(serverUrl);
    }

    @Override
    protected Throwable doInBackground(String... params) {
        // With no arguments the login is null, which post() sends as an empty field value.
        signServerHelper.setLogin(params != null && params.length > 0 ? params[0] : null);
        try {
            NtkoSignServerHelper.Response response = signServerHelper.checkLogin();
            credentials = response.credentials();
            headers = response.headers;
            return null;
        } catch (Exception e) {
            // Returning the exception instead of throwing carries it to onPostExecute, where it
            // becomes onLoginFailed.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Throwable error) {
        if (error == null) {
            loginCallback.onLoginSucceed(credentials, headers);
        } else {
            loginCallback.onLoginFailed(error);
        }
    }
}
