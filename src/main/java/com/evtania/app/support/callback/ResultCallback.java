package com.evtania.app.support.callback;

import android.support.annotation.Keep;

/**
 * Success and failure arrive through separate methods, and both must be implemented.
 */
@Keep
public interface ResultCallback<T> {

    /**
     * Operation failure callback
     *
     * @param throwable exception.
     */
    void error(Throwable throwable);

    /**
     * Result callback
     *
     * @param result result
     */
    void callback(T result);
}
