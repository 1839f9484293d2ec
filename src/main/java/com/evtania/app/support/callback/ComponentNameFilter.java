/*
 * Single-method test that accepts or rejects an Android ComponentName by returning a boolean.
 */
package com.evtania.app.support.callback;

import android.content.ComponentName;
import android.support.annotation.Keep;

@Keep
public interface ComponentNameFilter {

    boolean filter(ComponentName componentName);
}
