/*
 * Maps provisioning API levels to two constants. fromLevel turns a raw integer into a constant.
 */
package com.evtania.app.support.appcompat;

import android.support.annotation.Keep;

@Keep
public enum  ProvisionAPI {

    LEGACY(2),
    ADVANCED(3);

    private int level;

    public static ProvisionAPI fromLevel(int level) {
        // Only 2 gives LEGACY. Every other value, including 0 and negative numbers, gives
        // ADVANCED.
        if(0x02 == level){
            return LEGACY;
        }
        return ADVANCED;
    }

    ProvisionAPI(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
