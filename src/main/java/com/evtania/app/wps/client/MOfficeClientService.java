package com.evtania.app.wps.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the office app binds to hand documents over: it answers with this app's
 * {@link OfficeEventListenerImpl} (open, save and close of the files, allowed actions and views).
 */
public class MOfficeClientService extends Service {

    private final OfficeEventListenerImpl mListener = new OfficeEventListenerImpl(this);

    @Override
    public IBinder onBind(Intent intent) {
        return mListener;
    }
}
