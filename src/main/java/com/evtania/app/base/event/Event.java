/*
 * Holds an event name and a Bundle payload, both set once in the constructor and exposed only
 * through getters.
 */
package com.evtania.app.base.event;

import android.os.Bundle;

public abstract class Event {

  private String mName;

  public Bundle getData() {
    return mData;
  }

  public String getName() {
    return mName;
  }

  private Bundle mData;

  public Event(String name, Bundle data) {
    mName = name;
    mData = data;
  }
}
