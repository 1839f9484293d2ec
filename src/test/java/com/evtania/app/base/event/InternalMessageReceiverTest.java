/*
 * Registers two InternalMessageReceiver instances on the application context under different
 * prefixes and posts an event with one of them through InternalMessagePoster. The test checks that
 * only the matching receiver hears it, and that it hears nothing more after it unregisters. The
 * main looper is idled after each post so that queued deliveries run before the assertions read
 * the recorders.
 */
package com.evtania.app.base.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The document SDK's in-process events: a receiver hears its own prefix only, and nothing after unregister. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app's BaseApplication is not in the build yet
public class InternalMessageReceiverTest {

  private static class Recorder implements InternalMessageListener {
    /**
     * Each delivery is appended as "contextName/eventName/page", so one string comparison checks
     * where the event came from and what it carried.
     */
    final List<String> heard = new ArrayList<>();

    @Override
    public boolean accept(String action, String eventName) {
      // Accepts every action, so any filtering comes from the receiver's prefix alone.
      return true;
    }

    @Override
    public void onReceiveInternalMessage(String action, String contextName, String eventName, Bundle data) {
      heard.add(contextName + "/" + eventName + "/" + data.getString("page"));
    }
  }

  @Test
  public void deliversToItsOwnPrefixOnlyUntilUnregistered() {
    Context context = RuntimeEnvironment.getApplication();
    Recorder pdf = new Recorder();
    Recorder other = new Recorder();
    InternalMessageReceiver pdfReceiver = new InternalMessageReceiver("pdf-viewer");
    InternalMessageReceiver otherReceiver = new InternalMessageReceiver("ofd-viewer");
    pdfReceiver.registerInternalEvents(context, pdf);
    otherReceiver.registerInternalEvents(context, other);

    Bundle data = new Bundle();
    data.putString("page", "3");
    // Sent with the pdf-viewer prefix, the message reaches only the receiver registered with
    // "pdf-viewer", and it arrives with context name InternalEvent.PDF.
    new InternalMessagePoster("pdf-viewer").sendPDFContextMessage(context, "PageChanged", data);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(1, pdf.heard.size());
    assertEquals("InternalEvent.PDF/PageChanged/3", pdf.heard.get(0));
    assertTrue(other.heard.isEmpty());

    // After unregister the same post adds nothing, and the count stays at 1.
    pdfReceiver.unregister(context);
    new InternalMessagePoster("pdf-viewer").sendPDFContextMessage(context, "PageChanged", data);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, pdf.heard.size());
  }
}
