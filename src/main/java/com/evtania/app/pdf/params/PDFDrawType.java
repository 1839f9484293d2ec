/*
 * Pen input modes with integer codes; fromValue returns STYLUS for 2 and DEFAULT for anything
 * else, so SIM is never returned.
 */
package com.evtania.app.pdf.params;

import android.support.annotation.Keep;

@Keep
public enum PDFDrawType {
    DEFAULT(1),
    @Deprecated
    SIM(1),
    STYLUS(2);

    private final int value;

    public static PDFDrawType fromValue(int value) {
        if (2 == value) {
            return STYLUS;
        }
        return DEFAULT;
    }

    PDFDrawType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
