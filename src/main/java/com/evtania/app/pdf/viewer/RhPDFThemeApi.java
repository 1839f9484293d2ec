/*
 * Exposes whether an OEM theme is present, the theme itself, and seven colour values returned as
 * int.
 */
package com.evtania.app.pdf.viewer;

import com.evtania.app.vm.OEMTheme;

public interface RhPDFThemeApi {

    boolean hasOEMTheme();

    OEMTheme getOEMTheme();

    int getPrimaryColor();

    int getPrimaryDarkColor();

    int getAccentColor();

    int getNormalTextColor();

    int getDisabledTextColor();

    int getPrimaryControlColor();

    int getControllerActivatedColor();

}
