/*
 * An empty marker interface, kept from shrinking by the Keep annotation.
 */
package com.evtania.app.support.v8;

import android.support.annotation.Keep;

@Keep
public interface V8DeprecatedApis {
}
