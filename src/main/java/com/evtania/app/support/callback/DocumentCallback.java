/*
 * Adds nothing to SimpleLifecycleListener, whose every lifecycle handler returns without doing
 * anything.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

@Keep
public class DocumentCallback extends SimpleLifecycleListener {


}
