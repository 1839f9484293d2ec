/*
 * Adds nothing to SimpleLifecycleListener, so every inherited lifecycle handler stays a no-op.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

@Keep
public class PDFDocumentCallback extends SimpleLifecycleListener {

}
