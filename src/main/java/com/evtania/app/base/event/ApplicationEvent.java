/*
 * Named event with a Bundle payload, adding nothing to Event beyond its own type.
 */
package com.evtania.app.base.event;

import android.os.Bundle;

public class ApplicationEvent extends Event {

  public ApplicationEvent(String name, Bundle data) {
    super(name, data);
  }
}
