package com.evtania.app.support.appcompat;

import android.content.Context;
import android.support.annotation.Keep;

/**
 * What the SDK was initialised with: the application key, the licensed product and, for the
 * office app, the WPS serial number.
 */
@Keep
public class SDKInitParams {

    private final Context context;
    private final String applicationKey;
    private final Product product;
    private String wpsAppSerialNumber;

    /**
     * Without a product the SDK initialises for {@link Product#OFFICE_ENT}.
     */
    public SDKInitParams(Context context, String applicationKey) {
        this(context, applicationKey, Product.OFFICE_ENT);
    }

    public SDKInitParams(Context context, String applicationKey, Product product) {
        this.context = context == null ? null : context.getApplicationContext();
        this.applicationKey = applicationKey;
        this.product = product == null ? Product.OFFICE_ENT : product;
    }

    public Context getContext() {
        return context;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public Product getProduct() {
        return product;
    }

    public String getProductName() {
        return product.name();
    }

    /**
     * The level of the licence API the bootstrap is asked through.
     */
    public int getProvisionAPI() {
        return ProvisionAPI.ADVANCED.getLevel();
    }

    public String getWPSAppSerialNumber() {
        return wpsAppSerialNumber;
    }

    public void setWPSAppSerialNumber(String wpsAppSerialNumber) {
        this.wpsAppSerialNumber = wpsAppSerialNumber;
    }
}
