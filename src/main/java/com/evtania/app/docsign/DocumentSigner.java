/*
 * Generic contract that turns a payload into a signature of the caller's chosen type.
 */
package com.evtania.app.docsign;

import android.support.annotation.Keep;

@Keep
public interface DocumentSigner<Payload, Signature> {
    Signature sign(Payload payload);
}
