package com.evtania.app.utils;

import java.io.IOException;

/**
 * Base64 text of binary data (standard alphabet, no line breaks).
 */
public final class Base64 {

    private Base64() {
    }

    public static String encodeBytes(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * @throws IOException when the text is not valid Base64
     */
    public static byte[] decode(String text) throws IOException {
        if (text == null) {
            throw new IOException("null input");
        }
        try {
            return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
