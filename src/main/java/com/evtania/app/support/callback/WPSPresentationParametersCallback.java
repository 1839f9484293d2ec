/*
 * Supplies a WPSPresentationParameters object from prepare, which takes no arguments at all.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

import com.evtania.app.wps.params.WPSPresentationParameters;

@Keep
public interface WPSPresentationParametersCallback {

    WPSPresentationParameters prepare();
}
