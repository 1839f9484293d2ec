/*
 * Gives each stamp type a fixed code. The declaration order is PAGING, CHECKED, NORMAL, so
 * ordinal() does not match getType().
 */
package com.evtania.app.signserver;

import android.support.annotation.Keep;

@Keep
public enum StampType {
    PAGING(2),
    CHECKED(1),
    NORMAL(0);

    private final int type;

    StampType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
