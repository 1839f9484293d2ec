/*
 * Turns the login dialog's button messages into calls on the auth callback, handing the stored
 * Activity to doLoginSignServer together with the credentials parcelled by the dialog.
 */
package com.evtania.app.signserver;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.support.appcompat.Credentials;

/**
 * Forwards login-dialog messages to the auth callback. OK carries "credentials" in the data
 * bundle, and NEGATIVE means cancel. Other codes are ignored.
 */
public class NtkoSignServerLoginDialogHandler extends Handler {

    private Activity context;
    private NtkoSignServerAuthCallback callback;

    public NtkoSignServerLoginDialogHandler(Activity context, NtkoSignServerAuthCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        final Bundle bundle = msg.getData();
        // When either the callback or the data bundle is null, every message is dropped, a
        // NEGATIVE one included, so no cancel is reported.
        if (null != callback && null != bundle) {
            switch (msg.what) {
                case AppCompatAlertDialog.OK: {
                    // If the bundle has no "credentials" entry, getParcelable yields null and that
                    // null is passed on unchanged.
                    Credentials credentials = bundle.getParcelable("credentials");
                    callback.doLoginSignServer(context, credentials);
                }
                break;
                case AppCompatAlertDialog.NEGATIVE:
                    callback.onLoginSignServerCanceled();
                    break;
            }
        }
    }
}
