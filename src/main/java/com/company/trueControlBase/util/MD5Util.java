/*
 * Hashes text with MD5 and writes the 16-byte digest as 32 lower-case hex digits, two per byte,
 * high half first.
 */
package com.company.trueControlBase.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 as lower-case hex.
 */
public class MD5Util {

    private MD5Util() {
    }

    /** MD5 of the text's bytes in charsetName (the platform default when null or empty). */
    public static String MD5Encode(String origin, String charsetName) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = (charsetName == null || charsetName.length() == 0)
                    ? origin.getBytes() : origin.getBytes(Charset.forName(charsetName));
            byte[] digest = md.digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xF drops the sign extension of negative bytes, so byte 0xA3 yields
                // 'a' then '3'.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null origin, an unknown charset name or a missing MD5 provider all end here as an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
