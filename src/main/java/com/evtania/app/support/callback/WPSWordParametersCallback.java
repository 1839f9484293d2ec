/*
 * Supplies a WPSWordParameters object from prepare, which takes no arguments.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

import com.evtania.app.wps.params.WPSWordParameters;

@Keep
public interface WPSWordParametersCallback {

    WPSWordParameters prepare();
}
