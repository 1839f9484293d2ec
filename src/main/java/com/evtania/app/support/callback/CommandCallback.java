/*
 * Empty marker type that the page and bookmark result callbacks extend.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

@Keep
public interface CommandCallback {


}
