/*
 * Handler that passes ink-signature save or cancel decisions to a reader held only weakly, so
 * pending messages do not keep it alive. Message what 0 saves the signature, what 1 cancels it
 * with a fixed reason text, and messages arriving after the reader is collected are dropped.
 */
package com.evtania.app.pdf.viewer.handler;

import android.os.Handler;
import android.os.Message;

import com.evtania.app.pdf.viewer.RhPDFReaderApi;

import java.lang.ref.WeakReference;

public class RequestSaveInkSignatureHandler extends Handler {

    private WeakReference<RhPDFReaderApi> ref;

    public RequestSaveInkSignatureHandler(RhPDFReaderApi reader) {
        this.ref = new WeakReference<>(reader);
    }

    @Override
    public void handleMessage(Message msg) {
        if (ref == null) {
            return;
        }

        RhPDFReaderApi viewer = ref.get();

        if (viewer == null) {
            return;
        }

        switch (msg.what) {
            case 0:
                viewer.saveInkSignature();
                break;
            case 1:
                viewer.cancelSaveInkSignature("用户取消保存");
                break;
            default:
                break;
        }
    }
}
