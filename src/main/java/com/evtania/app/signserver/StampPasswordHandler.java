/*
 * Routes stamp-password dialog messages to a Callback. OK delivers the entered password, NEGATIVE
 * cancels, and NEUTRAL asks for the stamp list. Any other code is ignored.
 */
package com.evtania.app.signserver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evtania.app.base.view.compat.AppCompatAlertDialog;

public class StampPasswordHandler extends Handler {

    private final Callback callback;

    public StampPasswordHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Without a callback every message is dropped.
        if (null != callback) {
            switch (msg.what) {
                case AppCompatAlertDialog.NEUTRAL:
                    callback.onStampListRequest();
                    break;
                case AppCompatAlertDialog.OK:
                    Bundle data = msg.getData();
                    // A missing bundle, a missing "Password" key or a null value all yield an
                    // empty string, so onStampPasswordSet never receives null.
                    String password = data != null ? data.getString("Password", "") : "";
                    callback.onStampPasswordSet(password);
                    break;
                case AppCompatAlertDialog.NEGATIVE:
                    callback.onStampPasswordCanceled();
                    break;
                default:
                    break;
            }
        }
    }

    public interface Callback {

        void onStampPasswordSet(String password);

        void onStampPasswordCanceled();

        void onStampListRequest();
    }
}
