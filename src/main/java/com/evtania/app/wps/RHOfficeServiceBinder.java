/*
 * Binder that RHOfficeService returns, so local clients can reach the service instance through
 * getService.
 */
package com.evtania.app.wps;

import android.os.Binder;

public class RHOfficeServiceBinder extends Binder {

  private final RHOfficeService mService;

  public RHOfficeServiceBinder(RHOfficeService service) {
    this.mService = service;
  }

  /**
   * Returns the instance of the service
   */
  public RHOfficeService getService() {
    return mService;
  }
}
