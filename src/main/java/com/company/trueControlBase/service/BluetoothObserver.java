package com.company.trueControlBase.service;

import java.util.Observable;

/**
 * Process-wide channel of printer (Bluetooth) actions: screens register with addObserver and get
 * update(observable, action) with an Integer action code (MainActivity: 1 send, 3 connect or
 * disconnect, 6 print, ...) whenever notifyChanged is called.
 */
public class BluetoothObserver extends Observable {

    private static volatile BluetoothObserver sInstance;

    private BluetoothObserver() {
    }

    public static BluetoothObserver getInstance() {
        if (sInstance == null) {
            synchronized (BluetoothObserver.class) {
                if (sInstance == null) {
                    sInstance = new BluetoothObserver();
                }
            }
        }
        return sInstance;
    }

    /** Passes the action code to every observer. */
    public void notifyChanged(int action) {
        setChanged();
        notifyObservers(Integer.valueOf(action));
    }
}
