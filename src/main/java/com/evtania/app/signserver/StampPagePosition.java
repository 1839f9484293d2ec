/*
 * Maps top, middle and bottom stamp placement to the fixed codes 1, 2 and 3.
 */
package com.evtania.app.signserver;

import android.support.annotation.Keep;

@Keep
public enum StampPagePosition {
    TOP(1),
    MIDDLE(2),
    BOTTOM(3);

    private int position;

    StampPagePosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
