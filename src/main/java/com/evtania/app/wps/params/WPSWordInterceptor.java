package com.evtania.app.wps.params;

import android.support.annotation.Keep;

/**
 * Called with the parameters and file path before a Word document opens in WPS; returns the
 * parameters to open it with.
 */
@Keep
public interface WPSWordInterceptor {

    <T extends WPSWordParameters> T beforeOpenWord(T parameters, String filePath);
}
