/*
 * Single-method callback that is handed an Event and returns a boolean to its caller.
 */
package com.evtania.app.base.event;

public interface EventCallback {
  boolean onReceive(Event event);

}
