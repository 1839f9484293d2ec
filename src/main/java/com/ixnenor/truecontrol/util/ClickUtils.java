package com.ixnenor.truecontrol.util;

/**
 * The double-click guard of com.company.trueControlBase.util.ClickUtils under this package's
 * name; both names share one last-click time.
 */
public class ClickUtils extends com.company.trueControlBase.util.ClickUtils {

    private ClickUtils() {
    }
}
