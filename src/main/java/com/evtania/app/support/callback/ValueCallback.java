/*
 * Generic single-method callback that is handed one value of type T.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

@Keep
public interface ValueCallback<T> {


    void callback(T value);
}
