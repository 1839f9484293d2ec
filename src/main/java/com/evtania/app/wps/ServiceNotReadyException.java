package com.evtania.app.wps;

import android.support.annotation.Keep;

/**
 * Signals that the WPS office service is not ready yet
 */
@Keep
public class ServiceNotReadyException extends RuntimeException {

  public ServiceNotReadyException() {
    super();
  }

  public ServiceNotReadyException(String message) {
    super(message);
  }

}
