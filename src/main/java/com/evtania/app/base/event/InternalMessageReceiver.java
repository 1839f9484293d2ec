/*
 * Adds a receiving side to the poster. It registers a single BroadcastReceiver with
 * LocalBroadcastManager and hands each message to a weakly held listener once accept approves it.
 * registerInternalEvents listens on this receiver's own prefix action. registerAllInternalEvents
 * adds the given prefixes to the shared list and listens on every action in that list. Both first
 * unregister any earlier registration and record this receiver in ContextRegister, a static map
 * keyed by its weak context reference.
 */
package com.evtania.app.base.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.evtania.app.pdf.viewer.RhPDFEvents;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.WeakHashMap;

public class InternalMessageReceiver extends InternalMessagePoster {
  /**
   * One receiver instance for the object's lifetime, so unregisterReceiver in unregister matches
   * whatever was registered before.
   */
  private BroadcastReceiver mInternalMessageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      // An intent with no extras is dropped. The extras are the ContextName, EventName and
      // EventData values put by the poster's sendMessage.
      Bundle data = intent.getExtras();
      if (data != null && !data.isEmpty()) {
        // If the listener has been garbage collected, the message is dropped silently.
        InternalMessageListener messageListener = messageListenerRef.get();
        if (messageListener != null) {
          String contextName = intent.getStringExtra("ContextName");
          String eventName = data.getString("EventName");
          Bundle eventData = data.getBundle("EventData");
          if (messageListener.accept(action, eventName)) {
            messageListener.onReceiveInternalMessage(action, contextName, eventName, eventData);
          }
        }
      }
    }
  };
  /**
   * Held weakly so this object does not keep the listener alive; it is cleared in unregister.
   */
  private WeakReference<InternalMessageListener> messageListenerRef;
  /**
   * Set by both register methods and also used as this receiver's key in ContextRegister; it is
   * nulled in unregister, which turns postInternalMessage into a no-op.
   */
  private WeakReference<Context> contextRef;


  public InternalMessageReceiver() {
    super("all");
  }

  public InternalMessageReceiver(String eventPrefix) {
    super(eventPrefix);
  }

  public static boolean isContextRegistered(Context context, InternalMessageReceiver messageReceiver) {
    return ContextRegister.isContextRegistered(context, messageReceiver);
  }

  /**
   * Sends on this receiver's own prefix action with context name InternalEvent.All; does nothing
   * before registration or after the context is collected.
   */
  public void postInternalMessage(String eventName, Bundle data) {
    if (contextRef != null) {
      Context context = contextRef.get();
      if (context != null) {
        sendMessage(context, "InternalEvent.All", eventName, data);
      }
    }
  }

  /**
   * unregister has just removed this receiver's own prefix from the shared list, so it is heard
   * only if it is passed in again or another poster adds it back. The filter covers the list as it
   * stands now, including prefixes added by other posters. A prefix added later needs a new
   * registration.
   */
  public synchronized void registerAllInternalEvents(Context context, InternalMessageListener internalMessageListener, String... actionPrefixArray) {
    if (context != null && internalMessageListener != null) {
      unregister(context);
      messageListenerRef = new WeakReference<>(internalMessageListener);
      contextRef = new WeakReference<>(context);
      int actionCount = ActionHolder.add(actionPrefixArray);
      if (actionCount > 0) {
        IntentFilter filter = ActionHolder.createAll();
        if (filter != null) {
          LocalBroadcastManager.getInstance(context)
                  .registerReceiver(mInternalMessageReceiver, filter);
        }
      }
      ContextRegister.register(InternalMessageReceiver.this);
    }
  }

  /**
   * Listens only on RhPDFEvents.of(eventPrefix). The earlier unregister took this prefix out of
   * the shared list, so allPost senders no longer target it unless someone adds it back.
   */
  public synchronized void registerInternalEvents(Context context, InternalMessageListener internalMessageListener) {
    if (context != null && internalMessageListener != null) {
      unregister(context);
      messageListenerRef = new WeakReference<>(internalMessageListener);
      contextRef = new WeakReference<>(context);
      LocalBroadcastManager.getInstance(context)
              .registerReceiver(mInternalMessageReceiver,
                      new IntentFilter(RhPDFEvents.of(eventPrefix)));

      ContextRegister.register(InternalMessageReceiver.this);
    }
  }

  /**
   * Takes the prefix out of the shared list for every poster that uses it, for example the default
   * all. LocalBroadcastManager ignores a receiver that was never registered, so calling this first
   * is harmless.
   */
  public void unregister(Context context) {
    ContextRegister.unregister(context, InternalMessageReceiver.this);
    InternalMessagePoster.ActionHolder.remove(eventPrefix);
    LocalBroadcastManager.getInstance(context).unregisterReceiver(mInternalMessageReceiver);
    if (messageListenerRef != null) {
      messageListenerRef.clear();
    }
    if (contextRef != null) {
      contextRef.clear();
      contextRef = null;
    }
  }

  /**
   * WeakReference compares by identity, so lookups scan the keys and compare their referents. An
   * entry stays while its receiver holds that reference in contextRef; after unregister the key is
   * only weakly held and the map may drop it.
   */
  private static class ContextRegister {
    private static WeakHashMap<WeakReference<Context>, InternalMessageReceiver> receivers = new WeakHashMap<>();

    /**
     * Checks only the first key whose context matches. If two receivers share a context, the
     * result depends on which key the scan reaches first.
     */
    static boolean isContextRegistered(Context context, InternalMessageReceiver messageReceiver) {
      Iterator<WeakReference<Context>> iterator = receivers.keySet().iterator();
      WeakReference<Context> key = null;
      while (iterator.hasNext()) {
        WeakReference<Context> temp = iterator.next();
        Context possContext = temp.get();
        if (possContext != null && possContext.equals(context)) {
          key = temp;
          break;
        }
      }
      if (key != null) {
        InternalMessageReceiver value = receivers.get(key);
        return value != null && value.equals(messageReceiver);
      }
      return false;
    }

    /**
     * Must run after contextRef is assigned, as both register methods do.
     */
    static void register(InternalMessageReceiver messageReceiver) {
      // The receiver keeps this key in its own contextRef field until it unregisters.
      receivers.put(messageReceiver.contextRef, messageReceiver);
    }

    /**
     * Removes the entry only when the first matching key maps to this receiver; otherwise the map
     * is left as it is.
     */
    static void unregister(Context context, InternalMessageReceiver messageReceiver) {
      WeakReference<Context> key = null;
      Iterator<WeakReference<Context>> iterator = receivers.keySet().iterator();
      while (iterator.hasNext()) {
        WeakReference<Context> temp = iterator.next();
        Context possContext = temp.get();
        if (possContext != null && possContext.equals(context)) {
          key = temp;
          break;
        }
      }
      if (key != null) {
        InternalMessageReceiver value = receivers.get(key);
        if (value != null && value.equals(messageReceiver)) {
          receivers.remove(key);
        }
      }
    }
  }
}
