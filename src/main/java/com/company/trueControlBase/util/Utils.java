package com.company.trueControlBase.util;

/**
 * The helpers of com.ixnenor.truecontrol.util.Utils (parseMoney, checkIsEmpty, lookFile,
 * bitmapToBase64, ...) under this package's name, plus the two amount helpers of the
 * document-maker screens.
 */
public class Utils extends com.ixnenor.truecontrol.util.Utils {

    private Utils() {
    }

    /**
     * Text without separators: thousands commas of a formatted amount ("1,234.00" → "1234.00")
     * and, as ClientUtils.removeDou, the colons of a label ("金额：" → "金额").
     */
    public static String removeDou(String s) {
        s = ClientUtils.removeDou(s);
        if (s != null) {
            s = s.replace(",", "").replace("，", "");
        }
        return s;
    }

    /** Amount text as a number (0 when empty or not a number). */
    public static float parseFloat(String money) {
        return com.ixnenor.truecontrol.util.ClientUtils.parseFloat(money);
    }
}
