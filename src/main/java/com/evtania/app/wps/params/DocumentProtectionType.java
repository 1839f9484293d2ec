package com.evtania.app.wps.params;

import android.support.annotation.Keep;

/**
 * How a WPS document is protected by a password (Word's WdProtectionType values).
 */
@Keep
public enum DocumentProtectionType {
    ALLOW_ONLY_REVISIONS(0),
    ALLOW_ONLY_COMMENTS(1),
    ALLOW_ONLY_FORM_FIELDS(2),
    ALLOW_ONLY_READING(3);

    private final int value;

    DocumentProtectionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
