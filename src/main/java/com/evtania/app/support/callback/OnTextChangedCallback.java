/*
 * Notified with the new text, which the signature marks as never null.
 */
package com.evtania.app.support.callback;

import android.support.annotation.NonNull;

public interface OnTextChangedCallback {

    void textChanged(@NonNull String text);
}
