/*
 * Builds strings of the requested length from letters and digits, each character drawn from one
 * shared SecureRandom.
 */
package com.evtania.app.utils;

import java.security.SecureRandom;

/**
 * Random identifiers (document ids, titles of untitled documents).
 */
public final class RandomStringUtils {

    private static final char[] ALPHANUMERIC =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomStringUtils() {
    }

    public static String randomAlphanumeric(int count) {
        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            // nextInt(62) picks each index uniformly; count 0 yields an empty string, and a
            // negative count fails when the array is made.
            chars[i] = ALPHANUMERIC[RANDOM.nextInt(ALPHANUMERIC.length)];
        }
        return new String(chars);
    }
}
