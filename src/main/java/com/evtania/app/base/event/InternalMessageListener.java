/*
 * Listener driven by InternalMessageReceiver: accept filters on action and event name, and only
 * accepted messages reach onReceiveInternalMessage.
 */
package com.evtania.app.base.event;

import android.os.Bundle;
import android.support.annotation.Keep;

@Keep
public interface InternalMessageListener {
  boolean accept(String action, String eventName);

  void onReceiveInternalMessage(String action, String contextName, String eventName, Bundle data);
}
