/*
 * Sends in-process messages through LocalBroadcastManager. Each poster has an event prefix, and
 * the broadcast action is RhPDFEvents.of(prefix). The constructor adds the prefix to the static
 * list in ActionHolder, which every poster and receiver shares. Each message carries ContextName,
 * EventName and EventData extras. A normal send goes to the poster's own action, while an allPost
 * send repeats the message once for every prefix in the shared list. ActionHolder also builds the
 * IntentFilter that receivers use to hear every listed prefix.
 */
package com.evtania.app.base.event;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.evtania.app.pdf.viewer.RhPDFEvents;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InternalMessagePoster {
  /**
   * Decides both the action this poster sends on and its entry in the shared prefix list.
   */
  final String eventPrefix;

  public InternalMessagePoster(String eventPrefix) {
    this.eventPrefix = eventPrefix;
    // Locks the same monitor as ActionHolder's static synchronized methods, so this check-then-add
    // cannot interleave with add or remove.
    synchronized (ActionHolder.class) {
      if (!ActionHolder.actions.contains(eventPrefix)) {
        ActionHolder.actions.add(eventPrefix);
      }
    }
  }

  public InternalMessagePoster() {
    this("all");
  }

  public String getEventAction() {
    return RhPDFEvents.of(eventPrefix);
  }

  public String getEventPrefix() {
    return eventPrefix;
  }

  public void sendAllPDFContextMessage(Context context, String eventName, Bundle data) {
    sendContextMessage(context, "InternalEvent.PDF", eventName, data, true);
  }

  public void sendAllWPSContextMessage(Context context, String eventName, Bundle data) {
    sendContextMessage(context, "InternalEvent.WPS", eventName, data, true);
  }

  public void sendContextMessage(Context context, String contextName, String eventName, Bundle data) {
    sendContextMessage(context, contextName, eventName, data, false);
  }

  /**
   * A null context sends nothing, and a null data is replaced by an empty Bundle. With allPost,
   * the list is copied under the lock and the copy is iterated, so a concurrent add or remove
   * cannot disturb the loop. For example, with prefixes all and pdf, two broadcasts go out, to
   * RhPDFEvents.of("all") and RhPDFEvents.of("pdf"), each carrying the same extras and the same
   * Bundle.
   */
  public void sendContextMessage(Context context, String contextName, String eventName, Bundle data, boolean allPost) {
    if (context != null) {
      if (data == null) {
        data = new Bundle();
      }
      if (allPost) {
        List<String> targets;
        synchronized (ActionHolder.class) {
          targets = new ArrayList<>(ActionHolder.actions);
        }
        if (!targets.isEmpty()) {
          Iterator<String> iterator = targets.iterator();
          while (iterator.hasNext()) {
            String targetEvent = iterator.next();
            sendMessage(context,
                    RhPDFEvents.of(targetEvent),
                    contextName,
                    eventName,
                    data);
          }
        }
      } else {
        sendMessage(context, contextName, eventName, data);
      }
    }
  }

  public void sendPDFContextMessage(Context context, String eventName, Bundle data) {
    sendContextMessage(context, "InternalEvent.PDF", eventName, data, false);
  }

  public void sendWPSContextMessage(Context context, String eventName, Bundle data) {
    sendContextMessage(context, "InternalEvent.WPS", eventName, data, false);
  }

  /**
   * Package-private overload that routes to this poster's own action; it differs from the private
   * overload below only by having no action argument.
   */
  void sendMessage(Context context, String contextName, String eventName, Bundle data) {
    if (context != null) {
      sendMessage(context,
              RhPDFEvents.of(getEventPrefix()),
              contextName,
              eventName,
              data);
    }
  }

  private void sendMessage(Context context, String action, String contextName, String eventName, Bundle data) {
    if (context != null) {
      Intent intent = new Intent(action);
      intent.putExtra("ContextName", contextName);
      intent.putExtra("EventName", eventName);
      intent.putExtra("EventData", data);
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
  }

  /**
   * Process-wide registry of prefixes with no duplicates; every access goes through the
   * ActionHolder.class monitor.
   */
  static class ActionHolder {
    private final static List<String> actions = new ArrayList<>();

    /**
     * Stops at the first null or blank element, so add("a", "", "b") adds only a. Returns the list
     * size, which is also returned unchanged for null or empty input.
     */
    public synchronized static int add(String... events) {
      if (events != null && events.length > 0) {
        for (int i = 0; i < events.length; i++) {
          String ev = events[i];
          if (TextUtils.isEmpty(ev) || ev.trim().length() == 0) {
            return actions.size();
          } else {
            if (!actions.contains(ev)) {
              actions.add(ev);
            }
          }
        }
      }
      return actions.size();
    }

    /**
     * Returns one filter with an action for each prefix in the list, or null when the list is
     * empty.
     */
    static IntentFilter createAll() {
      synchronized (ActionHolder.class) {
        if (!actions.isEmpty()) {

          IntentFilter filter = new IntentFilter();

          Iterator<String> iterator = actions.iterator();
          while (iterator.hasNext()) {
            String event = iterator.next();
            filter.addAction(RhPDFEvents.of(event));
          }
          return filter;
        }
        return null;
      }
    }

    /**
     * Removal is collected first and applied at the end, so a blank element cancels the whole
     * call: remove("a", "") removes nothing.
     */
    static synchronized void remove(String... events) {
      if (events != null && events.length > 0) {
        List<String> toRemove = new ArrayList<>();
        for (int i = 0; i < events.length; i++) {
          String ev = events[i];
          if (TextUtils.isEmpty(ev) || ev.trim().length() == 0) {
            return;
          } else {
            if (actions.contains(ev)) {
              toRemove.add(ev);
            }
          }
        }
        if (!toRemove.isEmpty()) {
          actions.removeAll(toRemove);
        }
      }
    }
  }
}
