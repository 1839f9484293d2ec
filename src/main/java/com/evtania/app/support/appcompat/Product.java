/*
 * An enum of two license tiers, each holding a fixed list of product code strings. safeGet maps a
 * free-form product type string to one tier and falls back to OFFICE_STARTUP.
 */
package com.evtania.app.support.appcompat;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Keep
public enum Product {
    OFFICE_ENT("RhPDFSDK", "OFFICE_PRO", "WPS_PRO", "YOZO"),
    OFFICE_STARTUP("RhPDFSDK", "WPS");

    private List<String> codes = new ArrayList<>();

    Product(String... productName) {
        // The varargs names are copied into the list in the given order.
        Collections.addAll(this.codes, productName);
    }

    public static Product safeGet(String productType) {
        // "office_ent" in any case matches first. After that, any string containing "_PRO"
        // (case-sensitive), such as "WPS_PRO", gives OFFICE_ENT. Null, "wps_pro" and everything
        // else give OFFICE_STARTUP.
        if (OFFICE_ENT.name().equalsIgnoreCase(productType)) {
            return OFFICE_ENT;
        }
        if(null != productType && productType.contains("_PRO")){
            return OFFICE_ENT;
        }
        return OFFICE_STARTUP;
    }

    public List<String> getCodes() {
        return codes;
    }
}
