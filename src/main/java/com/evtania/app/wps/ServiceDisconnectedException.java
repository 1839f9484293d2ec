package com.evtania.app.wps;

import android.support.annotation.Keep;

/**
 * Signals that the WPS office service is disconnected
 */
@Keep
public class ServiceDisconnectedException extends RuntimeException {

  public ServiceDisconnectedException() {
    super();
  }

  public ServiceDisconnectedException(String message) {
    super(message);
  }

}
