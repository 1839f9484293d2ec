package com.evtania.app.vm;

import android.support.annotation.Keep;

/**
 * The serial numbers an application activates the SDK with: the product type, the SDK's serial
 * number and the office app's.
 */
@Keep
public class AppSerialNumbers {

    private final String product;
    private final String serialNumber;
    private final String wpsSerialNumber;

    public AppSerialNumbers(String product, String serialNumber, String wpsSerialNumber) {
        this.product = product;
        this.serialNumber = serialNumber;
        this.wpsSerialNumber = wpsSerialNumber;
    }

    public String getProduct() {
        return product;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getWpsSerialNumber() {
        return wpsSerialNumber;
    }
}
