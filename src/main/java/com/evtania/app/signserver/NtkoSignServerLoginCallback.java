package com.evtania.app.signserver;

import com.evtania.app.support.appcompat.NtkoSignServerCredentials;

import java.util.List;
import java.util.Map;

/**
 * Outcome of a sign-server login. Called on the thread that ran the login, not necessarily the UI
 * thread.
 */
public interface NtkoSignServerLoginCallback {

    void onLoginFailed(Throwable e);

    /**
     * @param credentials the session the server granted
     * @param headers     the response headers of the login (cookies are forwarded with later requests)
     */
    void onLoginSucceed(NtkoSignServerCredentials credentials, Map<String, List<String>> headers);
}
