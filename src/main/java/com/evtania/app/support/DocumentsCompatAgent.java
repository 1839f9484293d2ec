package com.evtania.app.support;

import android.app.Activity;
import android.support.annotation.Keep;

import com.evtania.app.support.appcompat.SDKInitParams;

/**
 * One SDK instance, made by {@link DocumentsLibrary#newSDKInstance(Activity)} for an activity and
 * kept until the library is destroyed.
 */
@Keep
public class DocumentsCompatAgent {

    private Activity context;
    private boolean initialized;

    DocumentsCompatAgent(Activity activity) {
        this.context = activity;
        this.initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * What the library was initialised with; null before the library's init.
     */
    public SDKInitParams getInitParams() {
        return DocumentsLibrary.getInstance().getInitParams();
    }

    public void destroy() {
        initialized = false;
        context = null;
    }
}
