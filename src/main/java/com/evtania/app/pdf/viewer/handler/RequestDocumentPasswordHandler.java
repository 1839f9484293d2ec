/*
 * Handler that turns password-prompt results into viewer actions while holding the viewer only
 * weakly, so queued messages do not keep it alive. Message what 0 opens the document with the
 * bundled password, what 1 finishes the viewer's activity, and other codes are ignored.
 */
package com.evtania.app.pdf.viewer.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evtania.app.pdf.viewer.RhPDFViewerApi;

import java.lang.ref.WeakReference;

public class RequestDocumentPasswordHandler extends Handler {

    private WeakReference<RhPDFViewerApi> ref;


    public RequestDocumentPasswordHandler(RhPDFViewerApi viewer) {
        this.ref = new WeakReference<>(viewer);
    }

    @Override
    public void handleMessage(Message msg) {
        if (ref == null) {
            return;
        }

        final RhPDFViewerApi viewer = ref.get();

        if (viewer == null) {
            return;
        }

        switch (msg.what) {
            case 0:
                final Bundle data = msg.getData();

                // A missing bundle, missing key or null value all yield an empty string, so the
                // open call never gets null from here.
                final String password = data != null ? data.getString("Password", "") : "";

                viewer.openDocumentWithPasswordInternal(password);

                break;
            case 1:
                viewer.asCompatActivity().finish();
                break;
            default:
                break;
        }
    }
}
