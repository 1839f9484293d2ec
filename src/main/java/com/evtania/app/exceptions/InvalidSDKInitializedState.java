/*
 * An unchecked RuntimeException with an optional message, kept through code shrinking by @Keep.
 */
package com.evtania.app.exceptions;

import android.support.annotation.Keep;

@Keep
public class InvalidSDKInitializedState extends RuntimeException {

    public InvalidSDKInitializedState() {}

    public InvalidSDKInitializedState(String message) {
        super(message);
    }
}
