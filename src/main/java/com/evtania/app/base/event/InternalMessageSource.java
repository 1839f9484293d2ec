/*
 * Something that posts an internal message with a sender string and a Bundle payload.
 */
package com.evtania.app.base.event;

import android.os.Bundle;
import android.support.annotation.Keep;

@Keep
public interface InternalMessageSource {
  void postInternalMessage(final String sender, final Bundle data);
}
