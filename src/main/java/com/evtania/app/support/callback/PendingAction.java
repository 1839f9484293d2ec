/*
 * A Runnable that can also return a handler of the generic type ActionHandler.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

@Keep
public interface PendingAction<ActionHandler> extends Runnable {


    ActionHandler getHandler();

}
