/*
 * Declares no members, inheriting all settings from WPSWordParameters unchanged.
 */
package com.evtania.app.wps.params;

import android.support.annotation.Keep;

@Keep
public class WPSExcelParameters extends WPSWordParameters {
}
