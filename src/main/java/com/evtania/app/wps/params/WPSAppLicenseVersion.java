package com.evtania.app.wps.params;

import android.support.annotation.Keep;

/**
 * Which licensing scheme of the WPS mobile app the document is opened with. Parcelled by ordinal.
 */
@Keep
public enum WPSAppLicenseVersion {
    /**
     * WPS releases from mid-2019 on (the default).
     */
    AFTER_2019_MID
}
