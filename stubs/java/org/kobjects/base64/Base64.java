// Stand-in for org.kobjects.base64.Base64 (ships inside ksoap2-android, not served by any registry).
// The decoding is done by android.util.Base64, which also skips line breaks as the kobjects class does.
package org.kobjects.base64;

public class Base64 {

    private Base64() {
    }

    /** Decodes Base64 text; throws IllegalArgumentException on bad input. */
    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}
