/*
 * The two WPS editions the app may treat the installed app as.
 */
package com.evtania.app.wps;

import android.support.annotation.Keep;

@Keep
public enum WPSAppEdition {
  /**
   * 视为专业版
   */
  PROFESSIONAL,
  /**
   * 视为个人版
   */
  PERSONAL
}
