/*
 * A Handler that, on message 1, delivers a stored Intent either by starting an activity or by
 * passing it to the reader of a detached reader, whichever exists. The context is held only
 * weakly, and cancel() clears it together with the intent. After that, a message that arrives
 * later finds nothing to act on and does nothing.
 */
package com.evtania.app.support.appcompat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.support.DocumentsLibrary;

import java.lang.ref.WeakReference;

/**
 * 延迟命令
 */
public class InternalLaunchPDFActivityHandler extends Handler {

    /**
     * The weak reference keeps a pending message from holding the context alive.
     */
    private WeakReference<Context> contextWeakReference;
    private DocumentsLibrary.DetachedReader detachedReader;
    private Intent intent;

    public InternalLaunchPDFActivityHandler(Context context, DocumentsLibrary.DetachedReader detachedReader, Intent intent) {
        this.contextWeakReference = new WeakReference<>(context);
        this.detachedReader = detachedReader;
        this.intent = intent;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // Only what == 1 does anything. Case 1 then falls into default, which only breaks.
        switch (msg.what) {
            case 1:
                Context context = getContextWeakReference();
                // Both checks are needed: cancel() clears the context and the intent, and the
                // collector can also clear the context.
                if (null != context && null != intent) {
                    // Without a detached reader the intent starts an activity. With one, the
                    // intent goes to its current reader, and is dropped if that reader is null.
                    if(null == detachedReader){
                        context.startActivity(intent);
                    }else{
                        RhPDFReaderApi reader = detachedReader.getReader();
                        if(null != reader){
                            reader.handleIntent(intent);
                        }
                    }
                }
            default:
                break;
        }
    }

    public void cancel() {
        // Clearing both fields is enough to turn any queued message 1 into a no-op.
        contextWeakReference.clear();
        intent = null;
    }

    public Intent getIntent() {
        return intent;
    }

    private Context getContextWeakReference() {
        return contextWeakReference.get();
    }
}
