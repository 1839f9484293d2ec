/*
 * Supplies a WPSExcelParameters object on demand through prepare, which takes no arguments.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

import com.evtania.app.wps.params.WPSExcelParameters;

@Keep
public interface WPSExcelParametersCallback {

    WPSExcelParameters prepare();
}
