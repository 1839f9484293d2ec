/*
 * Immutable menu entry that is either a titled option with an icon resource and a numeric code, or
 * a divider.
 */
package com.evtania.app.pdf.viewer.options;

public class BuildInOptionsMenuItem {

    private final String title;

    private final int icon;

    private final int code;

    private final boolean divider;

    public BuildInOptionsMenuItem(String title, int icon, int code) {
        this.title = title;
        this.icon = icon;
        this.code = code;
        this.divider = false;
    }

    /**
     * Dividers have a null title and -1 for icon and code, so check isDivider before using those
     * values.
     */
    public BuildInOptionsMenuItem() {
        this.title = null;
        this.icon = -1;
        this.code =-1;
        this.divider = true;
    }

    public int getCode() {
        return code;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDivider() {
        return divider;
    }
}
