package com.evtania.app.vm;

/**
 * A vendor theme row (table rhmo_oem_theme): the style "MOSDKAppTheme.OEM.&lt;vendor&gt;.&lt;name&gt;.*"
 * and its colours are looked up by these two names.
 */
public class OEMTheme {

    private final String vendor;
    private final String name;

    public OEMTheme(String vendor, String name) {
        this.vendor = vendor;
        this.name = name;
    }

    public String getVendor() {
        return vendor;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return vendor + "." + name;
    }
}
