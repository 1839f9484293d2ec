package com.evtania.app.signserver;

import android.app.Activity;

import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;

/**
 * Receives the sign-server login dialog's result and the outcome of the login it starts.
 */
public interface NtkoSignServerAuthCallback {

    /**
     * The user entered a login and password in the dialog.
     */
    void doLoginSignServer(Activity activity, Credentials credentials);

    void onLoginSignServerCanceled();

    void onLoginSignServerFailed(Activity activity, String serverAddress, Credentials credentials,
                                 Throwable throwable);

    void onLoginSignServerSucceed(Activity activity, NtkoSignServerCredentials signServerCredentials);
}
