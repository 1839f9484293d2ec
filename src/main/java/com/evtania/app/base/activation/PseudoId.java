package com.evtania.app.base.activation;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A device identifier made from the build properties, so it needs no permission and stays the
 * same across installs on one device.
 */
public final class PseudoId {

    private PseudoId() {
    }

    public static String createApplicationId() {
        String seed = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
