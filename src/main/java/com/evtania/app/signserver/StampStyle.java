/*
 * Codes single-page and double-page stamp styles as 1 and 2.
 */
package com.evtania.app.signserver;

import android.support.annotation.Keep;

@Keep
public enum StampStyle {
    SINGLE_PAGED(1),
    DOUBLE_PAGED(2);

    private int value;

    StampStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
