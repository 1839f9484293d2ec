package com.evtania.app.support.callback;

import android.support.annotation.Keep;

import com.evtania.app.support.DocumentsLibrary;

/**
 * The created event hands over the DocumentsLibrary instance, while the destroyed event takes no
 * arguments.
 */
@Keep
public interface SDKLifecycleListener {

    /**
     * This event is triggered after the SDK initialization is complete.
     */
    void onOfficeSDKCreated(DocumentsLibrary documentsLibrary);

    /**
     * This event is triggered when the SDK is destroyed.
     */
    void onOfficeSDKDestroyed();


}
